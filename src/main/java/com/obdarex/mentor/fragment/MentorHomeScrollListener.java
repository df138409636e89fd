/*
 * Scroll listener for the mentor home list that recomputes the title bar's alpha through
 * updateTitleAlpha after each scroll step.
 */
package com.obdarex.mentor.fragment;

import android.support.v7.widget.RecyclerView;

class MentorHomeScrollListener extends RecyclerView.OnScrollListener {
    final MentorHomeFragment fragment;

    MentorHomeScrollListener(MentorHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also calls onScrolled with zero deltas after layout, so the alpha follows
        // the list position even without a drag.
        fragment.updateTitleAlpha();
    }
}
