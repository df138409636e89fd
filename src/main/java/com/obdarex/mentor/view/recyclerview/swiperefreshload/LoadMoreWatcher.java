/*
 * One object serves as both a RecyclerView scroll listener and a view-tree scroll listener. Both
 * paths end in SwipeRefreshLoadLayout.checkLoadMore, which decides whether to load more.
 */
package com.obdarex.mentor.view.recyclerview.swiperefreshload;

import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * Reports every scroll of the layout's list: a RecyclerView through its scroll listener, any other
 * list through the view tree.
 */
class LoadMoreWatcher extends RecyclerView.OnScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final SwipeRefreshLoadLayout layout;

    LoadMoreWatcher(SwipeRefreshLoadLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are ignored, so any scroll triggers the check, including the 0, 0 report
        // RecyclerView sends after a layout.
        layout.checkLoadMore();
    }

    @Override
    public void onScrollChanged() {
        // Fires for scrolls anywhere in the view tree, so checkLoadMore can also run when the list
        // itself did not move.
        layout.checkLoadMore();
    }
}
