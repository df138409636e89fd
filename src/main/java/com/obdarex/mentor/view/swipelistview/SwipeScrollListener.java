/*
 * Links swiping to the list's scroll state. Touch scrolling disables the list, sets the scrolling
 * flag and, if closeOnScroll is set, closes open rows. Idle resets the scrolling state and
 * re-enables the list after half a second.
 */
package com.obdarex.mentor.view.swipelistview;

import android.os.Handler;
import android.widget.AbsListView;

class SwipeScrollListener implements AbsListView.OnScrollListener {
    final SwipeListView2 swipeListView;

    SwipeScrollListener(final SwipeListView2 parent) {
        this.swipeListView = parent;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The states are AbsListView constants: 0 is idle, 1 is touch scroll and 2 is fling. Here
        // only touch scroll disables the list.
        this.swipeListView.setEnabled(scrollState != 1);
        if (this.swipeListView.closeOnScroll && (scrollState == 1)) {
            this.swipeListView.closeOpenedItems();
        }
        if (scrollState == 1) {
            this.swipeListView.scrolling = true;
            this.swipeListView.setEnabled(false);
        }
        // Only idle (0) reaches this branch, so a fling leaves the scrolling flag as it was.
        if ((scrollState != 2) && (scrollState != 1)) {
            this.swipeListView.scrolling = false;
            this.swipeListView.listView.resetScrolling();
            // new Handler() binds to the calling thread's looper, and after 500 ms
            // ScrollResumeRunnable enables the list again.
            new Handler().postDelayed(new ScrollResumeRunnable(SwipeScrollListener.this), 500L);
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
}
