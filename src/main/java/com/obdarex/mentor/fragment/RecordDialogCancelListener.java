/*
 * Closes the record dialog's cancel prompt without closing the record dialog itself.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

/**
 * 录音对话取消事件取消监听
 */
class RecordDialogCancelListener implements DialogInterface.OnClickListener{

    final RecordDialogFragment owner;

    RecordDialogCancelListener(RecordDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner is not used, so the recording stays as it was.
        dialog.cancel();
    }
}
