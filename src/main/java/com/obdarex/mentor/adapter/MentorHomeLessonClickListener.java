/*
 * Forwards the click, including the clicked view, to the mentor-home lesson holder's onItemClick,
 * extending ButterKnife's DebouncingOnClickListener so repeated clicks are ignored until
 * re-enabled.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MentorHomeLessonClickListener extends DebouncingOnClickListener {
    final MentorHomeAdapter.LessonViewHolder holder;
    final MentorHomeAdapter$LessonViewHolder_ViewBinding binding;

    MentorHomeLessonClickListener(MentorHomeAdapter$LessonViewHolder_ViewBinding binding, MentorHomeAdapter.LessonViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View v) {
        holder.onItemClick(v);
    }
};
