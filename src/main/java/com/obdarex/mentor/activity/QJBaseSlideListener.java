/*
 * Slide-gesture listener for the base activity that hides the soft keyboard as soon as a slide
 * begins and finishes the activity once the slide completes.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.SlideWidgetLayout;

class QJBaseSlideListener implements SlideWidgetLayout.OnSlideListener {
    final QJBaseActivity activity;

    QJBaseSlideListener(QJBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideFinished(View view) {
        activity.finish();
    }

    @Override
    public void onSlideStarted() {
        CommonUtils.hideSoftInput(activity);
    }
}
