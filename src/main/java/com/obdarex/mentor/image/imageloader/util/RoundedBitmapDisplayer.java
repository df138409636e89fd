/*
 * Shows a loaded bitmap in an ImageView with selectively rounded corners. display wraps the bitmap
 * in a RoundedDrawable, which paints it through a clamped BitmapShader. onBoundsChange stretches
 * the shader to the drawable's size, and draw fills a rounded rectangle, then squares off each
 * corner whose flag bit is clear.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    protected int cornerRadius;
    protected int cornerFlags;

    /**
     * @param cornerRadius Rounded corner radius (pixels)
     */
    public RoundedBitmapDisplayer(int cornerRadius, int cornerFlags) {
        this.cornerRadius = cornerRadius;
        this.cornerFlags = cornerFlags;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware is accepted; any other ImageAware throws before the drawable is
        // built.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, cornerFlags));
    }

   public static class RoundedDrawable extends Drawable {

        protected final float radius;
        private int cornerFlags;
        protected final BitmapShader shader;
        protected final RectF bitmapRect;
        /**
         * Drawing area, kept at origin (0, 0) with the current size. It stays empty until
         * onBoundsChange runs, so nothing is painted before bounds are set.
         */
        protected final RectF bounds = new RectF();
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int mCornerFlags) {
            radius = cornerRadius;
            this.cornerFlags = mCornerFlags;

            // All drawing goes through this shader, so every shape drawn with paint shows the
            // matching part of the bitmap rather than a flat color.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(0, 0, bounds.width(), bounds.height());

            // Resize the original bitmap to fit the new bound
            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis independently, so a bitmap whose ratio differs from the bounds
            // is distorted rather than cropped.
            shaderMatrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, paint);

            // square off every corner whose flag bit is not set
            // (1: top left, 2: top right, 4: bottom left, 8: bottom right)
            int notRoundedCorners = cornerFlags ^ 0xf;
            if ((notRoundedCorners & 1) != 0) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if ((notRoundedCorners & 2) != 0) {
                canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
            }
            if ((notRoundedCorners & 4) != 0) {
                canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
            }
            if ((notRoundedCorners & 8) != 0) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and color filter are set on the shared paint, so they affect the rounded body
            // and the square corner blocks alike.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }

}
