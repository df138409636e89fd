/*
 * ButterKnife debounced click handler. Each click the debouncer lets through goes to the
 * fragment's no-argument onClick, so the clicked view is not passed on.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LessonManageClickListener extends DebouncingOnClickListener {
    final LessonManageFragment f;
    final LessonManageFragment_ViewBinding b;

    LessonManageClickListener(LessonManageFragment_ViewBinding target, LessonManageFragment source) {
        b = target;
        f = source;
    }

    @Override
    public void doClick(View view) {
        f.onClick();
    }
}
