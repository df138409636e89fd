/*
 * Owns a ViewDragHelper that tracks only the left edge, and sends it every touch event. The shared
 * fields are package-private so that SlideDragCallback can capture the first child, report to
 * slideListener and set finished. computeScroll drives the settle animation frame by frame.
 */
package com.obdarex.mentor.view;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Swipe-back wrapper around a page. A drag that starts at the left edge moves the page to the
 * right; released past a third of the width (or flung to the right) the page slides out and the
 * listener hears onSlideFinished, otherwise it slides back.
 */
public class SlideWidgetLayout extends FrameLayout {

    public interface OnSlideListener {
        void onSlideFinished(View view);

        void onSlideStarted();
    }

    final ViewDragHelper dragHelper;
    /**
     * May be null; the callback checks it before every call.
     */
    OnSlideListener slideListener;
    /**
     * Set once the page has fully left, so onSlideFinished is sent only once.
     */
    boolean finished;

    public SlideWidgetLayout(Activity activity) {
        super(activity);
        dragHelper = ViewDragHelper.create(this, new SlideDragCallback(this));
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture away from the page's children once an edge drag is
        // detected.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the captured page one step. While it reports more to do,
        // another frame is requested, so the slide-out or slide-back animates until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
