/*
 * A Serializable snapshot of scale, center and orientation; the center is stored as two floats
 * because PointF is not Serializable.
 */
package com.obdarex.mentor.image.largeimage.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

public class ImageViewState implements Serializable {
    private float centerX;

    private float centerY;

    private float scale;

    private int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Returns a new PointF on each call, so callers cannot change the stored center.
     */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
