/*
 * Covers its whole area with a translucent mask that has a transparent hole for the clip region,
 * and gives that region to ClipLayout through getClipRect. The mask is drawn into an offscreen
 * bitmap on size change, or on the first draw after detaching, and onDraw only copies that bitmap.
 * setShape and setClipSize just store values, which the mask shows once it is rebuilt; getClipRect
 * reads them directly.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.util.Logger;

public class ClipView extends View {
    private final int maskColor = 0x7F000000;
    /**
     * Color resource id that replaces maskColor when greater than zero.
     */
    private int backgroundColorRes = 0;
    private Bitmap maskBitmap;
    private int clipWidth = 0;
    private int clipHeight = 0;
    /**
     * Zero means the clip is centred vertically.
     */
    private int clipTop = 0;
    private Paint paint = new Paint();
    /**
     * With any other value, no hole is cut and the whole view stays masked.
     */
    public int shape = 1;//1:圆形, 2:方形, 3:圆角矩形

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShape(int shape) {
        this.shape = shape;
    }
    /**
     * 画遮罩.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawMask();
    }

    /**
     * Fills a new ARGB_4444 bitmap with the mask color, then uses a CLEAR paint to erase the clip
     * shape. The old bitmap is recycled only after the new one is drawn. The circle's diameter is
     * the clip width.
     */
    private void drawMask() {
        Bitmap oldBitmap = maskBitmap;
        Paint flowPaint = new Paint();

        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(maskBitmap);
        DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);

        RectF rect = getClipRect();
        if (backgroundColorRes > 0) {
            flowPaint.setColor(getResources().getColor(backgroundColorRes));
        } else {
            flowPaint.setColor(maskColor);
        }

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), flowPaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        switch (shape) {
            case 1:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, (rect.right - rect.left) / 2, paint);
                break;
            case 2:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, paint);
                break;
            case 3:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRoundRect(rect, 200, 200, paint);// 第二个参数是x半径，第三个参数是y半径
                break;
        }
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
    }

    /**
     * Returns an empty rectangle until a clip size is set, and centres the clip horizontally. A
     * 1080 x 1600 view with a 720 square clip gives left 180 and top 440.
     */
    public RectF getClipRect() {
        RectF rect = new RectF();
        int view_width = getWidth();
        int view_height = getHeight();
        if (clipWidth == 0 || clipHeight == 0) {
            return rect;
        }
        int left = (view_width - clipWidth) / 2;
        int top = this.clipTop;
        if (top == 0) {
            top = (view_height - clipHeight) / 2;
        }
        // A clip larger than the view gives a negative origin, which is only logged; the rectangle
        // is still returned.
        if (left < 0 || top < 0) {
            Logger.log("ClipView", "Clip cal err");
        }
        rect.set(left, top, left + clipWidth, top + clipHeight);
        return rect;
    }

    /**
     * 绘制.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds the mask once the view has a size again after detaching.
        if (maskBitmap == null && getWidth() > 0 && getHeight() > 0) {
            drawMask();
        }
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After this, the next onDraw rebuilds the mask.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Does not redraw; init calls it before the first layout, so the first onSizeChanged builds
     * the mask with these values.
     */
    public void setClipSize(int clipWidth, int clipHeight) {
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }
}
