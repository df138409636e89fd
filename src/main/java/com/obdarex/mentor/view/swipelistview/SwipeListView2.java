/*
 * Tracks one gesture at a time in downX, downY, downPosition, downRow and frontView, which are set
 * on ACTION_DOWN and cleared on release. Each move becomes a clamped translationX on the front
 * view, and on release a target is picked and handed to animate. The opened and openedVisible
 * lists run in parallel, with one entry per adapter position. resetItems resizes them on every
 * down and every layout pass, so positions stay in range. The scrolling and enabled flags are set
 * from outside and keep a swipe from starting.
 */
package com.obdarex.mentor.view.swipelistview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch listener behind SwipeListView. A horizontal drag on a row moves its front view (the row's
 * last child) to the left, at most by the open distance (row width minus the right offset).
 * Released past half of that distance, or flung, the row toggles between open and closed;
 * otherwise it slides back. Open states are kept per adapter position.
 */
class SwipeListView2 implements View.OnTouchListener {

    /**
     * A row waiting, with others, for the dismiss animations to end. Sorted by position.
     */
    static class PendingDismiss implements Comparable<PendingDismiss> {
        int position;
        View view;

        @Override
        public int compareTo(PendingDismiss other) {
            return position - other.position;
        }
    }

    final SwipeListView listView;
    int dismissAnimationCount;
    final List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
    final List<Boolean> opened = new ArrayList<Boolean>();
    final List<Boolean> openedVisible = new ArrayList<Boolean>();
    boolean closeOnScroll = true;
    /**
     * True while the list itself is dragged vertically; no swipe starts then.
     */
    boolean scrolling;

    private boolean enabled = true;
    private float rightOffset;
    private final int slop;
    private final int minFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private View downRow;
    private View frontView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    SwipeListView2(SwipeListView listView) {
        this.listView = listView;
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        slop = configuration.getScaledTouchSlop();
        // Four times the system fling threshold, so only a clear flick toggles a row regardless of
        // the distance moved.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // Duration of every open and close animation: the platform's short animation time, in
        // milliseconds.
        animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
    }

    /**
     * Swiping is turned off while the list scrolls.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    AbsListView.OnScrollListener makeScrollListener() {
        return new SwipeScrollListener(this);
    }

    /**
     * Grows or shrinks the open states to the adapter's count; new rows start closed.
     */
    void resetItems() {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Entries are only added or removed at the end, so existing positions keep their state. A
        // count of 0, or no adapter, empties both lists.
        while (opened.size() < count) {
            opened.add(false);
            openedVisible.add(false);
        }
        while (opened.size() > count) {
            opened.remove(opened.size() - 1);
            openedVisible.remove(openedVisible.size() - 1);
        }
    }

    /**
     * Puts each visible front view where its row's state says, since rows are reused for other
     * positions. The row being dragged is left to the finger.
     */
    void syncFrontViews() {
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int position = first + i;
            View row = listView.getChildAt(i);
            View front = frontOf(row);
            // Positions past opened.size() are skipped. A closed row gets 0, and an open row is
            // shifted left by its full open distance.
            if (front != null && position < opened.size() && !(swiping && position == downPosition)) {
                ViewHelper.setTranslationX(front, opened.get(position) ? -openDistance(row) : 0);
            }
        }
    }

    void closeOpenedItems() {
        for (int i = 0; i < opened.size(); i++) {
            if (opened.get(i)) {
                closeAnimate(i);
            }
        }
    }

    void closeAnimate(int position) {
        if (position < 0 || position >= opened.size() || !opened.get(position)) {
            return;
        }
        // getChildAt returns null for a position outside the visible range, and frontOf(null) is
        // null, so off-screen rows take the branch below.
        View front = frontOf(listView.getChildAt(position - listView.getFirstVisiblePosition()));
        if (front == null) {
            // An open row that is off screen is closed without animation.
            opened.set(position, false);
            listView.onClosed(position, openedVisible.get(position));
            return;
        }
        // Animates back to 0 with toggle true, the same as a swipe that closes an open row.
        animate(front, position, true, 0);
    }

    private void animate(View front, int position, boolean toggle, float target) {
        // Only translationX is animated here; the toggle flag and position go to
        // SwipeItemAnimatorListener along with the animation.
        ViewPropertyAnimator.animate(front).translationX(target).setDuration(animationTime)
                .setListener(new SwipeItemAnimatorListener(this, toggle, position, true));
    }

    private View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return null;
    }

    private float openDistance(View row) {
        float distance = row.getWidth() - rightOffset;
        // If rightOffset reaches the row width, the whole width is used: width 1080 with offset
        // 200 gives 880, and with offset 1200 it gives 1080.
        return distance > 0 ? distance : row.getWidth();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                swiping = false;
                frontView = null;
                // Brings the state lists to the adapter's count first, so the bound check on
                // downPosition is current.
                resetItems();
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (downPosition != ListView.INVALID_POSITION && downPosition < opened.size()) {
                    downRow = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    frontView = frontOf(downRow);
                }
                if (frontView != null) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.clear();
                    velocityTracker.addMovement(event);
                }
                // Returns false so the list still handles the down for its press and scrolling.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // No front view means the down was outside a row or on a row without children.
                if (frontView == null || scrolling) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts only past the slop and when the move is more horizontal than
                // vertical, measured in raw screen coordinates.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    swiping = true;
                    // Asks the list's parents not to intercept the rest of this gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list's own press and long press on this row are cancelled.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    float distance = openDistance(downRow);
                    // Starts from the open or closed resting place, follows the finger and is
                    // clamped to [-distance, 0]. With distance 600, a closed row dragged by -200
                    // sits at -200, an open row dragged by +100 sits at -500, and an open row
                    // dragged by -50 is held at -600.
                    float x = (opened.get(downPosition) ? -distance : 0) + deltaX;
                    x = Math.max(-distance, Math.min(0, x));
                    ViewHelper.setTranslationX(frontView, x);
                    listView.onPageScrolled(downPosition, x);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    frontView = null;
                    return false;
                }
                velocityTracker.addMovement(event);
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float deltaX = event.getRawX() - downX;
                float distance = openDistance(downRow);
                boolean open = opened.get(downPosition);
                boolean toggle;
                if (Math.abs(velocityX) > minFlingVelocity) {
                    // A fling toggles only toward the other state: leftward (negative) opens a
                    // closed row, and rightward closes an open one.
                    toggle = open ? velocityX > 0 : velocityX < 0;
                } else {
                    // Without a fling, the drag must cover more than half the open distance in the
                    // toggling direction. With distance 600, a closed row released at deltaX -350
                    // opens, and one released at -250 slides back.
                    toggle = Math.abs(deltaX) > distance / 2 && (open ? deltaX > 0 : deltaX < 0);
                }
                // The target is the open position exactly when the row ends up open, that is
                // closed and toggled, or open and not toggled.
                animate(frontView, downPosition, toggle, open != toggle ? -distance : 0);
                swiping = false;
                frontView = null;
                downRow = null;
                downPosition = ListView.INVALID_POSITION;
                return true;
            }
        }
        return false;
    }
}
