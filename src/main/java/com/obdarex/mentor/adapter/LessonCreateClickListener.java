/*
 * Forwards a click to the lesson-create holder's onCreateClick, through ButterKnife's
 * DebouncingOnClickListener, which ignores further clicks until the main thread re-enables it
 * after the current one.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LessonCreateClickListener extends DebouncingOnClickListener {
    final LessonManageAdapter.LessonCreateViewHolder holder;
    final LessonManageAdapter$LessonCreateViewHolder_ViewBinding binding;

    LessonCreateClickListener(LessonManageAdapter$LessonCreateViewHolder_ViewBinding binding, LessonManageAdapter.LessonCreateViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View v) {

        holder.onCreateClick();
    }
};
