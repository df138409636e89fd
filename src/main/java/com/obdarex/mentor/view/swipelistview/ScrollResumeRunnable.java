/*
 * Re-enables the owning SwipeScrollListener's list when run; the listener posts it with a delay
 * once scrolling stops.
 */
package com.obdarex.mentor.view.swipelistview;

class ScrollResumeRunnable implements Runnable {
    final SwipeScrollListener parent;

    ScrollResumeRunnable(final SwipeScrollListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.swipeListView.setEnabled(true);
    }
}
