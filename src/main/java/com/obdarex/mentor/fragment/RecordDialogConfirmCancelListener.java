/*
 * Confirms leaving the record dialog by closing the prompt and then dismissing the record dialog
 * fragment.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

/**
 * 录音对话取消事件确认监听
 */
class RecordDialogConfirmCancelListener implements DialogInterface.OnClickListener {

    final RecordDialogFragment owner;

    RecordDialogConfirmCancelListener(RecordDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The prompt is cancelled first, then the owning record dialog is dismissed.
        owner.dismiss();
    }
}
