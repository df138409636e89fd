/*
 * Dialog button listener that cancels the dialog and then finishes the lesson creation activity,
 * so the dialog is dismissed before the screen closes.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

class LessonCreateFinishListener implements DialogInterface.OnClickListener {
    final LessonCreateActivity activity;

    LessonCreateFinishListener(LessonCreateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
