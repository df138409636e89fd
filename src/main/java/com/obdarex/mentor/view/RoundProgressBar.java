/*
 * Draws a ring whose arc follows max and progress. Each setter stores its value and invalidates
 * the view. onDraw then fits the largest square centred in the view, insets it by half the stroke,
 * draws the full track and draws the arc over it. Both paints share the 3dp stroke width set in
 * init, and onDraw reads that width back to size the inset.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

/**
 * Ring-shaped progress bar: a full ring as the track and, from 12 o'clock clockwise, an arc of
 * progress / max of the circle.
 */
public class RoundProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float ringWidth = CommonUtils.dpToPxApp(3);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(CommonUtils.getAppColor(R.color.c_8));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(CommonUtils.getAppColor(R.color.c_5));
    }

    /**
     * With a max of zero or below, only the track is drawn, because onDraw skips the arc.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Not clamped here. onDraw caps progress at max, so any value above max draws a full ring.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is centred on its stroke, so half the stroke is kept inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        // Example: a 200×100 view gives size 100, left = 50 + inset and top = 0 + inset, so the
        // ring is centred horizontally.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ringBounds, trackPaint);
        if (max > 0) {
            // -90 degrees is 12 o'clock. Progress 25 of max 100 sweeps 360 × 25 / 100 = 90
            // degrees, ending at 3 o'clock. Because 360f is a float, the division is in floats, so
            // 1 of 3 gives 120 degrees rather than 0.
            canvas.drawArc(ringBounds, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
