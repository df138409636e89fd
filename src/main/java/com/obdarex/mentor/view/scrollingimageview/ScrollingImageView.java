/*
 * Draws the drawable as side-by-side tiles, each scaled to the view height. It animates by
 * re-posting an invalidate from onDraw on every frame while scrolling is true. start begins that
 * chain once, and stop only clears the flag, so the chain ends after the next frame.
 */
package com.obdarex.mentor.view.scrollingimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Endless background: the image (android:src) is scaled to the view's height and repeated side by
 * side, and after start() it moves to the left by speed pixels every frame until stop().
 */
public class ScrollingImageView extends ImageView {
    private final float speed;
    private float offset;
    private boolean scrolling;

    public ScrollingImageView(Context context) {
        super(context);
        // speed is one dp per frame, in pixels: 2.0 on a density-2 screen.
        speed = getResources().getDisplayMetrics().density;
    }

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        speed = getResources().getDisplayMetrics().density;
    }

    public void start() {
        if (!scrolling) {
            scrolling = true;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void stop() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int height = getHeight();
        if (drawable == null || height == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Width that keeps the aspect ratio: a 200x100 image in a 300-high view gives tiles 600
        // wide.
        int tileWidth = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
        if (tileWidth <= 0) {
            return;
        }
        // Keeps offset within one tile so the float stays small. Tiling then starts from -offset:
        // with width 1000, tile 600 and offset 100, tiles are drawn at -100 and 500.
        offset %= tileWidth;
        for (float left = -offset; left < getWidth(); left += tileWidth) {
            drawable.setBounds((int) left, 0, (int) left + tileWidth, height);
            drawable.draw(canvas);
        }
        if (scrolling) {
            offset += speed;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
