/*
 * Click listener that treats a view click as a back press on the about-detail activity, running
 * its normal back handling.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class MentorAboutDetailBackListener implements View.OnClickListener {
    final MentorAboutDetailActivity activity;

    MentorAboutDetailBackListener(MentorAboutDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
