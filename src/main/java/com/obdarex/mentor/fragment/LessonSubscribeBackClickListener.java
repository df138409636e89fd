/*
 * Back button handler for the lesson subscription screen that finishes the host activity, first
 * starting the main activity when CommonUtils.isRootActivity returns true for the host.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.util.CommonUtils;

class LessonSubscribeBackClickListener implements View.OnClickListener {
    final LessonSubscribeFragment fragment;

    LessonSubscribeBackClickListener(LessonSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRootActivity(fragment.hostActivity))
            QJMainNewActivity.start(fragment.hostActivity, false);
        fragment.hostActivity.finish();
    }
}
