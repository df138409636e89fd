/*
 * Turns gestures into actions on a SubsamplingScaleImageView by reading and writing its package
 * fields. A fling starts a pan animation and a single tap performs a click. A double tap either
 * records quick-scale starting state or zooms at once.
 */
package com.obdarex.mentor.image.largeimage.subscaleview;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final SubsamplingScaleImageView view;

    final Context context;

    GestureListener(SubsamplingScaleImageView view, Context c) {
        this.view = view;
        this.context = c;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only after more than 50 px of travel and more than 500 px/s of speed on
        // some axis, and never while zooming.
        if (view.panEnabled && view.ready && view.viewTranslate != null && e1 != null && e2 != null
                && (Math.abs(e1.getX() - e2.getX()) > 50 || Math.abs(e1.getY() - e2.getY()) > 50)
                && (Math.abs(velocityX) > 500 || Math.abs(velocityY) > 500) && !view.isZooming) {
            // Animate towards the translation reached by a quarter of the fling velocity
            PointF centerPoint = new PointF(view.viewTranslate.x + (velocityX * 0.25f),
                    view.viewTranslate.y + (velocityY * 0.25f));
            // The target translation is turned into the source point that will sit at the view
            // center; view width 1000, translate x -200, velocity -2000 and scale 2 give
            // centerPoint x -700 and source x (500+700)/2 = 600.
            view.new AnimationBuilder(new PointF((view.getWidth() / 2 - centerPoint.x) / view.scale,
                    (view.getHeight() / 2 - centerPoint.y) / view.scale)
            ).withEasing(1).withInterruptible(false).start();
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        view.performClick();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.zoomEnabled && view.ready && view.viewTranslate != null) {
            SubsamplingScaleImageView.setGestureDetector(view, this.context);
            // In quick-scale mode the starting translation, scale and source center are recorded
            // and false is returned instead of zooming here.
            if (view.quickScaleEnabled) {
                view.quickScaleCenter = new PointF(e.getX(), e.getY());
                view.translateStart = new PointF(view.viewTranslate.x, view.viewTranslate.y);
                view.scaleStart = view.scale;
                view.isQuickScaling = true;
                view.isZooming = true;
                view.quickScaleSourceCenter = view.viewToSourceCoord(view.quickScaleCenter);
                view.quickScaleLastDistance = -1;
                view.quickScaleLastPoint = new PointF(view.quickScaleSourceCenter.x, view.quickScaleSourceCenter.y);
                view.quickScaleMoved = false;
                return false;
            } else {
                SubsamplingScaleImageView.doubleTapZoom(view, view.viewToSourceCoord(new PointF(e.getX(), e.getY())),
                        new PointF(e.getX(), e.getY()));

                return true;
            }
        }
        return super.onDoubleTapEvent(e);
    }
}
