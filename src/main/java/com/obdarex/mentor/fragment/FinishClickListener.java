/*
 * Click handler that finishes the LessonManageFragment's host activity.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LessonManageFragment f;

    FinishClickListener(LessonManageFragment Fragment) {
        f = Fragment;
    }

    @Override
    public void onClick(View view) {
        f.hostActivity.finish();
    }
}
