/*
 * Dialog button handler that inserts its string into the field at the current selection start and
 * then cancels the dialog.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.DialogInterface;

class InsertTextClickListener implements DialogInterface.OnClickListener {
    final DeletableEditText editText;
    final String insertion;

    InsertTextClickListener(DeletableEditText editText, String insertion) {
        this.editText = editText;
        this.insertion = insertion;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editText.getText().insert(editText.getSelectionStart(), insertion);
        dialog.cancel();
    }
}
