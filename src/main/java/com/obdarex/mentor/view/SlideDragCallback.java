/*
 * Callback that SlideWidgetLayout's ViewDragHelper consults. It reads and writes that layout's
 * package-private dragHelper, slideListener and finished fields. A drag begins only in
 * onEdgeDragStarted, and capturing the page reports onSlideStarted. While dragged, the page is
 * held between 0 and the width horizontally and at its own top vertically. On release it settles
 * either out or back. When it reaches the right edge, finished is set and onSlideFinished is
 * reported once.
 */
package com.obdarex.mentor.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag rules of SlideWidgetLayout: only the page (its first child) is dragged, only from the left
 * edge and only to the right.
 */
class SlideDragCallback extends ViewDragHelper.Callback {
    final SlideWidgetLayout layout;

    SlideDragCallback(SlideWidgetLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Pages are captured only through onEdgeDragStarted.
        return false;
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        // Once finished is set, no later edge drag captures the page. Nothing in these classes
        // clears it again.
        if (layout.getChildCount() > 0 && !layout.finished) {
            layout.dragHelper.captureChildView(layout.getChildAt(0), pointerId);
        }
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        if (layout.slideListener != null) {
            layout.slideListener.onSlideStarted();
        }
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // A non-zero range lets ViewDragHelper treat horizontal motion over the page as a drag.
        return layout.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, layout.getWidth()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return child.getTop();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int width = layout.getWidth();
        // && binds tighter than ||. Example with width 900 (threshold 300): released at left 200
        // moving right, it goes out; released at 350, it goes out at any speed; released at 250
        // moving left, it returns to 0.
        boolean out = xvel > 0 && releasedChild.getLeft() > 0 || releasedChild.getLeft() > width / 3;
        // This only starts the settle animation. The layout's computeScroll moves it on frame by
        // frame.
        layout.dragHelper.settleCapturedViewAt(out ? width : 0, releasedChild.getTop());
        ViewCompat.postInvalidateOnAnimation(layout);
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // Only a page at the clamp limit (the width) gets here. The finished flag stops repeated
        // position updates at the edge from reporting again.
        if (left >= layout.getWidth() && !layout.finished) {
            layout.finished = true;
            if (layout.slideListener != null) {
                layout.slideListener.onSlideFinished(changedView);
            }
        }
    }
}
