/*
 * Dialog button handler whose click only cancels the dialog, leaving the stored text field as it
 * is.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DeletableEditText editText;

    DismissDialogListener(DeletableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
