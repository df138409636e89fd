/*
 * Hooks for swipe events: onPageScrolled follows the drag of the row at that position, and the
 * other methods report opened, closed and dismissed rows as SwipeListView forwards them.
 */
package com.obdarex.mentor.view.swipelistview;

/**
 * Callbacks of SwipeListView. Every method does nothing here; a listener overrides the ones it
 * needs.
 */
public class SwipeListViewListener {

    /**
     * A row is being dragged: positionOffset is its front view's horizontal offset, 0 when closed
     * and negative while it moves left.
     */
    public void onPageScrolled(int position, float positionOffset) {
    }

    public void onOpened(int position, boolean visible) {
    }

    public void onClosed(int position, boolean visible) {
    }

    public void onDismiss(int[] positions) {
    }
}
