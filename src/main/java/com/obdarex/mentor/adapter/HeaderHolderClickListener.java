/*
 * ButterKnife's DebouncingOnClickListener lets one tap through and ignores later ones until the
 * main thread runs its reset, and that flag is shared by all such listeners. doClick passes the
 * tapped view on, so the holder's onClick can tell which control was pressed.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced tap on the intro video button to the header holder's onClick.
 */
class HeaderHolderClickListener extends DebouncingOnClickListener {
    final MentorHomeAdapter.MentorHomeHeaderHolder holder;
    final MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding binding;

    HeaderHolderClickListener(MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding binding, MentorHomeAdapter.MentorHomeHeaderHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View v) {
        holder.onClick(v);
    }
}
