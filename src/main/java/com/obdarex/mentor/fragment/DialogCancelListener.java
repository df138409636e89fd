/*
 * Button handler for a dialog: it cancels the dialog for any button, whatever `which` value
 * arrives.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener{
    final LessonHomeOptionListener listener;

    DialogCancelListener(LessonHomeOptionListener f) {
        listener = f;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
