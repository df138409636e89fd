/*
 * Debounced ButterKnife click listener for the lesson creation screen; each click that passes the
 * debounce goes, with its view, to the activity's shared onClick(View).
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LessonCreateClickListener1 extends DebouncingOnClickListener {
    final LessonCreateActivity_ViewBinding binding;
    final LessonCreateActivity activity;

    LessonCreateClickListener1(LessonCreateActivity_ViewBinding binding, LessonCreateActivity activity){
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void doClick(View v) {
        activity.onClick(v);
    }
}
