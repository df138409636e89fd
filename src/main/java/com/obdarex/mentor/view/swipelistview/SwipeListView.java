/*
 * Routes touch events so that a horizontal drag over a row is intercepted and goes to the
 * SwipeListView2 touch listener, while a vertical drag is left to the list's own scrolling. That
 * listener is installed as both the touch listener and the scroll listener. It reports back
 * through the package-private onPageScrolled, onOpened, onClosed and onDismiss methods, which
 * forward to the SwipeListViewListener when one is set and drop the event otherwise. After every
 * layout pass, the listener's per-position states are resized and the front views realigned.
 */
package com.obdarex.mentor.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List whose rows open by a swipe to the left. A row is a ViewGroup whose last child is the front
 * view, the one that moves; what lies under it (its other children) shows when it opens. The
 * touch work is done by SwipeListView2.
 */
public class SwipeListView extends ListView {
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING_X = 1;
    private static final int TOUCH_STATE_SCROLLING_Y = 2;

    /**
     * Decided once per gesture, on the first move past touchSlop, and reset on down, up and
     * cancel.
     */
    private int touchState = TOUCH_STATE_REST;
    private float lastMotionX;
    private float lastMotionY;
    private final int touchSlop;
    private final SwipeListView2 touchListener;
    private SwipeListViewListener swipeListener;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchListener = new SwipeListView2(this);
        setOnTouchListener(touchListener);
        setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * Sets how much of the row stays covered by the front view when it is open, in pixels. The
     * front view moves left by the row width minus this offset.
     */
    public void setOffsetRight(float offsetRight) {
        touchListener.setRightOffset(offsetRight);
    }

    public void setSwipeListener(SwipeListViewListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Closes the row at this position if it is open.
     */
    public void closeItem(int position) {
        touchListener.closeAnimate(position);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows may have been added, removed or rebound, so the open states and the front views
        // are brought in line with the adapter.
        touchListener.resetItems();
        touchListener.syncFrontViews();
    }

    /**
     * A horizontal drag is taken from the rows, so the swipe reaches the touch listener even over
     * clickable children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_REST;
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // The down is handed to the touch listener here because a child that takes the
                // down keeps the list's own touch listener from seeing it. This is what records
                // where a swipe starts.
                touchListener.onTouch(this, ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST) {
                    float dx = Math.abs(ev.getX() - lastMotionX);
                    float dy = Math.abs(ev.getY() - lastMotionY);
                    // A drag counts as horizontal only when it passes the slop and beats the
                    // vertical move. With slop 16, dx 20 and dy 5 gives X; dx 10 and dy 20 gives
                    // Y; dx 10 and dy 5 stays at rest.
                    if (dx > touchSlop && dx > dy) {
                        touchState = TOUCH_STATE_SCROLLING_X;
                    } else if (dy > touchSlop) {
                        touchState = TOUCH_STATE_SCROLLING_Y;
                    }
                }
                if (touchState == TOUCH_STATE_SCROLLING_X) {
                    // Returning true takes the rest of the gesture from the child, so later moves
                    // reach the list's touch listener.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    void resetScrolling() {
        touchState = TOUCH_STATE_REST;
    }

    void onPageScrolled(int position, float x) {
        if (swipeListener != null) {
            swipeListener.onPageScrolled(position, x);
        }
    }

    void onOpened(int position, boolean visible) {
        if (swipeListener != null) {
            swipeListener.onOpened(position, visible);
        }
    }

    void onClosed(int position, boolean visible) {
        if (swipeListener != null) {
            swipeListener.onClosed(position, visible);
        }
    }

    void onDismiss(int[] positions) {
        if (swipeListener != null) {
            swipeListener.onDismiss(positions);
        }
    }
}
