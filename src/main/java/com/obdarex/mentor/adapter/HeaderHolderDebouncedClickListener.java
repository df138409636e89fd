/*
 * Built like HeaderHolderClickListener: the tapped view goes to the holder's shared onClick, which
 * must branch on it. Because ButterKnife's debounce flag is shared by every such listener, a tap
 * here also briefly blocks a tap on the video button.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced tap on the "show all" about toggle to the header holder's onClick.
 */
class HeaderHolderDebouncedClickListener extends DebouncingOnClickListener {
    final MentorHomeAdapter.MentorHomeHeaderHolder holder;
    final MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding binding;

    HeaderHolderDebouncedClickListener(MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding binding, MentorHomeAdapter.MentorHomeHeaderHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View v) {
        holder.onClick(v);
    }
}
