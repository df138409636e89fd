/*
 * Forwards a click to the lesson holder's onItemClick, extending ButterKnife's
 * DebouncingOnClickListener so further clicks are ignored until the main thread re-enables it.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LessonItemClickListener extends DebouncingOnClickListener {
    final LessonManageAdapter.LessonViewHolder holder;
    final LessonManageAdapter$LessonViewHolder_ViewBinding binding;

    LessonItemClickListener(LessonManageAdapter$LessonViewHolder_ViewBinding binding, LessonManageAdapter.LessonViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View v) {

        holder.onItemClick();
    }
};
