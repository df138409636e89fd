/*
 * Dialog button listener for the lesson creation screen that only cancels the dialog, leaving the
 * activity open, unlike the finishing variant.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

class LessonCreateCancelListener implements DialogInterface.OnClickListener {
    final LessonCreateActivity activity;

    LessonCreateCancelListener(LessonCreateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
