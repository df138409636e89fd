/*
 * Sends a back click to onBackPressed, so it behaves the same as the system back key.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class LessonCreateBackListener implements View.OnClickListener {
    final LessonCreateActivity activity;

    LessonCreateBackListener(LessonCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
