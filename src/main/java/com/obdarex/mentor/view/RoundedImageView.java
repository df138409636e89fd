/*
 * Masks the normal ImageView drawing. onDraw renders the image into an offscreen layer, then
 * builds a path covering everything outside an oval, or a rounded rectangle, that fills the view.
 * It paints that path with a CLEAR paint, so only the inside of the shape survives when the layer
 * is merged back. setOval changes the shape and redraws only when the value actually changes.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn inside an oval (the default, for avatars) or, after setOval(false), inside a
 * rectangle with rounded corners. Everything outside the shape is cleared.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 4;

    private boolean oval = true;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outsidePath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // CLEAR makes every pixel it covers transparent in the target. That is why onDraw draws it
        // into its own layer and not straight onto the view's canvas.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOval(boolean oval) {
        if (this.oval != oval) {
            this.oval = oval;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero-size view draws nothing, not even the image, and no layer is created.
        if (width == 0 || height == 0) {
            return;
        }
        // The image is drawn into a layer, then the part outside the shape is cleared from it.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        bounds.set(0, 0, width, height);
        outsidePath.reset();
        // INVERSE_WINDING fills the area outside the added shape, so one drawPath clears all the
        // corners at once.
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
        if (oval) {
            outsidePath.addOval(bounds, Path.Direction.CW);
        } else {
            // Example: at density 2 the radius is 4 × 2 = 8 pixels.
            float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            outsidePath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(outsidePath, clearPaint);
        // Restoring merges the layer back, and the cleared pixels let whatever lies under the view
        // show through.
        canvas.restoreToCount(saveCount);
    }
}
