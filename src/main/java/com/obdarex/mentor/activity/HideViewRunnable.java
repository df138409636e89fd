/*
 * Hides the error tips bar: it drops any running animation, plays the slide-out animation and sets
 * the view to GONE.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class HideViewRunnable implements Runnable {
    final ChapterPublishActivity activity;

    HideViewRunnable(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing first keeps an earlier animation from running alongside the slide-out.
        activity.errorTipsLayout.clearAnimation();
        activity.errorTipsLayout.startAnimation(activity.slideOutAnimation);
        activity.errorTipsLayout.setVisibility(View.GONE);
    }

}
