/*
 * Shows an image under a ClipView mask and lets the user drag and pinch it so a region sits inside
 * the clip window, then cuts that region out of the bitmap. setBitmap scales and centres the
 * image, and onSizeChanged and the first window focus refit and recentre it. onTouch rebuilds
 * imageMatrix from savedMatrix on every move and keeps lastValidMatrix while pinching. On release
 * it may pass a target matrix to animateMatrix, which queues intermediate matrices on the handler.
 * getClippedBitmap uses getCropRect to map the visible part of the clip rectangle back to bitmap
 * pixels through the image view's current matrix.
 */
package com.obdarex.mentor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.util.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * All touch handling goes through onTouch on the image view, and the suppression covers that it
 * never calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class ClipLayout extends RelativeLayout implements View.OnTouchListener {
    ImageView imageView;
    private ClipView clipView;
    private DisplayMetrics displayMetrics;
    private Bitmap bitmap;
    private Bitmap previewBitmap;
    /**
     * Top of the window's visible display frame, refreshed on each centerImage call; it keeps its
     * old value while no window is set.
     */
    int statusBarHeight = 0;
    /**
     * Starts at maxSize, but init replaces it with two-thirds of the display width; setBitmap and
     * the first-focus fit read it.
     */
    private int targetHeight = maxSize;
    private int targetWidth = maxSize;

    /**
     * Working matrix that touch, layout and fit code edit; a change shows only after
     * setImageMatrix or a handler message.
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken when a drag or pinch starts; each MOVE rebuilds imageMatrix from it, so
     * offsets are measured from the start of the gesture.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Starts each gesture at the DOWN matrix and follows a pinch only while the image still covers
     * the clip rectangle; a release out of bounds animates back here.
     */
    private Matrix lastValidMatrix = new Matrix();
    private Matrix lastMatrix = new Matrix();
    /**
     * 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch.
     */
    int touchMode = 0;
    private PointF lastTouch = new PointF();
    /**
     * Pinch centre, also the pivot for the stepped scale animation in animateMatrix.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; MOVE divides the current spacing by it.
     */
    private float oldDistance = 1f;
    private Window window;
    private boolean outOfBounds = false;
    private boolean firstFocus = true;
    /**
     * Longest side in pixels of a bitmap returned by getClippedBitmap; larger crops are scaled
     * down to it.
     */
    public static int maxSize = 600;
    // Applies the matrices posted by animateMatrix to the image view
    private Handler handler = new Handler(new MatrixUpdateCallback(this));

    public ClipLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Needs the inflated layout to contain a ClipView with id clipview and an ImageView with id
     * src_pic. The clip is a square two-thirds of the display width, so a 1080 px wide display
     * gives 720 x 720.
     */
    private void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        LayoutInflater.from(getContext()).inflate(R.layout.clip_picture_layout, this);
        clipView = (ClipView) findViewById(R.id.clipview);
        imageView = (ImageView) findViewById(R.id.src_pic);
        imageView.setOnTouchListener(this);

        this.targetWidth = displayMetrics.widthPixels * 2 / 3;
        this.targetHeight = displayMetrics.widthPixels * 2 / 3;
        clipView.setClipSize(targetWidth, targetHeight);
    }

    /**
     * Resizes only the clip window and leaves the target size used for fitting unchanged.
     */
    public void setClipSize(int width, int height) {
        clipView.setClipSize(width, height);
    }

    /**
     * If either value is zero, both fields keep their old values.
     */
    public void setTargetSize(int targetWidth, int targetHeight) {
        if (targetWidth != 0 && targetHeight != 0) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }
    }

    public void setClipShape(int shape) {
        clipView.setShape(shape);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A layout pass with zero height is skipped; while no bitmap is set, centerImage does
        // nothing.
        if (h != 0) {
            centerImage(bitmap);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    public void releaseBitmaps() {
        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        imageView.setImageBitmap(null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * A null bitmap is ignored. The scale is the largest of the fit-to-screen scale and the two
     * target ratios, so the scaled image covers the target in both directions. For 2000 x 1000 on
     * a 1080 x 1920 screen with a 720 target: screen fit min(0.54, 1.92) = 0.54, target ratios
     * 0.36 and 0.72, scale 0.72, giving 1440 x 720.
     */
    public void setBitmap(Bitmap bm, Window objectWindow) {
        if (bm != null) {
            float bmWidth = bm.getWidth();
            float bmHeight = bm.getHeight();
            float scaleWidth = (float) MentorApplication.getInstance().getScreenWidth() / bmWidth;
            float scaleHeight = (float) MentorApplication.getInstance().getScreenHeight() / bmHeight;

            float targetScaleWidth = (float) targetWidth / bmWidth;
            float targetScaleHeight = (float) targetHeight / bmHeight;
            float scale = Math.max(targetScaleWidth, Math.max(Math.min(scaleWidth, scaleHeight), targetScaleHeight));
            imageMatrix.setScale(scale, scale);

            bitmap = bm;
            imageView.setImageBitmap(bitmap);
            // Stored before centerImage, which reads it to update statusBarHeight.
            window = objectWindow;
            centerImage(bitmap);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseBitmaps();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                savedMatrix.set(imageMatrix);
                // Also resets lastValidMatrix, so a drag that ends out of bounds snaps back to
                // where this gesture started.
                lastValidMatrix.set(imageMatrix);
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, so a pinch never turns into a drag with the
            // finger that is left.
            case MotionEvent.ACTION_CANCEL: {
                touchMode = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    // Spacings of 10 px or less are ignored. Otherwise the ratio scales the
                    // snapshot about the midpoint; fingers starting 200 px apart and now 300 apart
                    // give 1.5.
                    if (newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        if (!isOutOfClip(imageMatrix)) {
                            lastValidMatrix.set(imageMatrix);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDistance = spacing(event);
                // A pinch starts only when the fingers are more than 10 px apart. Snapshotting the
                // current matrix keeps the progress of any drag before it.
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            }
        }

        // Checked after every event, including DOWN, against the matrix this event produced.
        if (isOutOfClip(imageMatrix)) {
            outOfBounds = true;
            Matrix lastOutOfBoundsMatrix = new Matrix();
            lastOutOfBoundsMatrix.set(imageMatrix);
        } else {
            outOfBounds = false;
            lastMatrix.set(savedMatrix);
        }

        // This compares the unmasked action, so a POINTER_UP matches only when pointer index 0
        // leaves; other releases take the else branch and just apply the matrix.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (outOfBounds) {
                outOfBounds = false;
                // animateMatrix may rewrite the translation of its target matrix, so
                // lastValidMatrix or savedMatrix can change here.
                animateMatrix(imageMatrix, lastValidMatrix);
            } else if (isImageTooLarge(imageMatrix)) {
                animateMatrix(imageMatrix, savedMatrix);
            }
        } else {
            // During a gesture the matrix is applied at once; after a release the handler messages
            // apply it.
            imageView.setImageMatrix(imageMatrix);
        }
        return true;
    }

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float xDistance = event.getX(0) - event.getX(1);
        float yDistance = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point instead of allocating a new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float xPoint = event.getX(0) + event.getX(1);
        float yPoint = event.getY(0) + event.getY(1);
        Logger.log(event.getX(0) + "", event.getY(0) + "");
        point.set(xPoint / 2, yPoint / 2);
    }

    private boolean isOutOfClip(Matrix matrix) {
        RectF boundsRect = getMappedRect(matrix);
        RectF clipRect = clipView.getClipRect();
        // True when the image's screen bounds do not fully contain the clip rectangle.
        return !boundsRect.contains(clipRect);
    }

    /**
     * Returns null when no bitmap is set. The rotation read from the image matrix is applied, then
     * the scale; a 1200 x 800 crop with maxSize 600 is scaled by 0.5 to 600 x 400.
     */
    public Bitmap getClippedBitmap() {
        Rect cropRect = getCropRect();
        if (cropRect == null) {
            return null;
        }
        int maxDimen = ClipLayout.maxSize;
        int dimen = Math.max(cropRect.width(), cropRect.height());
        float scale = 1.0f;
        if (dimen > maxDimen) {
            scale = (float) maxDimen / (float) dimen;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(getImageRotation());
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix,
                false);
    }

    /**
     * Maps the drawable bounds through the view's matrix. Left and top are the translation, and
     * right and bottom add the size times the scale and skew terms; the perspective term is 1 for
     * affine matrices. The corners are not ordered, so for a 90 degree rotation right falls left
     * of left, which getImageRotation relies on.
     */
    private Rect getImageRect() {
        Rect imageDimen = imageView.getDrawable().getBounds();
        int actualWidth = imageDimen.width();
        int actualHeight = imageDimen.height();

        Matrix matrix = imageView.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        Rect actualRect = new Rect();
        int scaledWidth = (int) (actualWidth * values[Matrix.MPERSP_2]);
        int scaledHeight = (int) (actualHeight * values[Matrix.MPERSP_2]);
        actualRect.left = (int) values[Matrix.MTRANS_X];
        actualRect.top = (int) values[Matrix.MTRANS_Y];
        actualRect.right = (int) (actualRect.left + scaledWidth * values[Matrix.MSCALE_X]
                + scaledHeight * values[Matrix.MSKEW_X]);
        actualRect.bottom = (int) (actualRect.top + scaledHeight * values[Matrix.MSCALE_X]
                - scaledWidth * values[Matrix.MSKEW_X]);
        return actualRect;
    }

    /**
     * Takes two corners of the visible part of the clip window, measures them from the image's
     * mapped origin as fractions of its on-screen size, and scales the fractions to bitmap pixels.
     * If the image spans x 100 to 1100 and the corners lie at x 300 and 700, the fractions are 0.2
     * and 0.6, giving columns 400 and 1200 of a 2000 px bitmap.
     */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        Rect actualRect = getImageRect();
        RectF visibleRect = getVisibleRect(imageView.getImageMatrix());
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Point topLeftPoint = new Point(actualRect.left, actualRect.top);
        Point closestPoint = farthestCorner(topLeftPoint, new Point((int) visibleRect.left, (int) visibleRect.top),
                new Point((int) visibleRect.left, (int) visibleRect.bottom),
                new Point((int) visibleRect.right, (int) visibleRect.top),
                new Point((int) visibleRect.right, (int) visibleRect.bottom));
        Point farthestPoint = closestCorner(topLeftPoint, new Point((int) visibleRect.left, (int) visibleRect.top),
                new Point((int) visibleRect.left, (int) visibleRect.bottom),
                new Point((int) visibleRect.right, (int) visibleRect.top),
                new Point((int) visibleRect.right, (int) visibleRect.bottom));

        float actualWidth = Math.abs(actualRect.right - actualRect.left);
        float actualHeight = Math.abs(actualRect.bottom - actualRect.top);
        float leftPercent = (float) Math.abs(closestPoint.x - actualRect.left) / actualWidth;
        float farthestLeftPercent = (float) Math.abs(farthestPoint.x - actualRect.left) / actualWidth;
        float topPercent = (float) Math.abs(closestPoint.y - actualRect.top) / actualHeight;
        float farthestTopPercent = (float) Math.abs(farthestPoint.y - actualRect.top) / actualHeight;

        int rotateAngle = getImageRotation();
        // At 90 or 270 degrees the bitmap's width runs along screen y, so the fractions for bitmap
        // x and y swap axes.
        if (rotateAngle == 90 || rotateAngle == 270) {
            actualHeight = Math.abs(actualRect.bottom - actualRect.top);
            actualWidth = Math.abs(actualRect.right - actualRect.left);
            leftPercent = (float) Math.abs(closestPoint.y - actualRect.top) / actualHeight;
            farthestLeftPercent = (float) Math.abs(farthestPoint.y - actualRect.top) / actualHeight;
            topPercent = (float) Math.abs(closestPoint.x - actualRect.left) / actualWidth;
            farthestTopPercent = (float) Math.abs(farthestPoint.x - actualRect.left) / actualWidth;
        }

        return new Rect((int) (leftPercent * bitmapWidth), (int) (topPercent * bitmapHeight),
                (int) (farthestLeftPercent * bitmapWidth), (int) (farthestTopPercent * bitmapHeight));
    }

    /**
     * Sorts the corners with the comparator anchored at point and returns the first; Arrays.asList
     * wraps the varargs array, so the sort reorders that array in place.
     */
    private Point closestCorner(Point point, Point... others) {
        Comparator<Point> cornerComparator = new FarthestFirstComparator(this, point);
        List<Point> pointList = Arrays.asList(others);
        Collections.sort(pointList, cornerComparator);
        return pointList.get(0);
    }

    private Point farthestCorner(Point point, Point... others) {
        Comparator<Point> cornerComparator = new NearestFirstComparator(this, point);
        List<Point> pointList = Arrays.asList(others);
        Collections.sort(pointList, cornerComparator);
        return pointList.get(0);
    }

    /**
     * Reads the rotation from the signs of the corner deltas in getImageRect: left above right
     * with top below bottom gives 90, both reversed gives 180, and only the vertical reversed
     * gives 270. Anything else, including a zero-sized image, gives 0.
     */
    private int getImageRotation() {
        Rect actualRect = getImageRect();
        int rotateAngle = 0;
        if (actualRect.left > actualRect.right && actualRect.top < actualRect.bottom) {
            rotateAngle = 90;
        } else if (actualRect.left > actualRect.right && actualRect.top > actualRect.bottom) {
            rotateAngle = 180;
        } else if (actualRect.left < actualRect.right && actualRect.top > actualRect.bottom) {
            rotateAngle = 270;
        }
        return rotateAngle;
    }

    private void updateStatusBarHeight(Window objectWindow) {
        // Without a window or decor view, the previous value is kept.
        if (objectWindow != null) {
            Rect objectRect = new Rect();
            View objectView = objectWindow.getDecorView();
            if (objectView != null) {
                objectView.getWindowVisibleDisplayFrame(objectRect);
                statusBarHeight = objectRect.top;
            }
        }
    }

    private boolean isImageTooLarge(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);

        // True when the shorter side of the mapped image is more than ten times the layout width;
        // for a 1080 px wide layout that is over 10800 px.
        return Math.min(getMappedRect(matrix).width(), getMappedRect(matrix).height()) > 10f * getWidth();
    }

    /**
     * setScale replaces the whole matrix, so any translation is lost and the caller must recentre.
     * A bitmap larger than the target in both directions takes the larger ratio: 2000 x 1000 into
     * 720 x 720 takes 0.72 over 0.36. A bitmap smaller in both directions scales by the axis
     * furthest short, pivoting at the horizontal centre: 300 x 500 gives width difference -420 and
     * height difference -220, so 2.4. Mixed sizes leave the matrix unchanged.
     */
    private void fitImageToView(Bitmap objectBitmap, float newHeight, float newWidth) {
        if (objectBitmap != null) {
            Matrix originalMatrix = new Matrix();
            originalMatrix.set(imageMatrix);
            RectF rect = new RectF(0, 0, objectBitmap.getWidth(), objectBitmap.getHeight());
            originalMatrix.mapRect(rect);
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float bitmapWidth = objectBitmap.getWidth();
            float bitmapHeight = objectBitmap.getHeight();
            float heightDiff = bitmapHeight - newHeight;
            float widthDiff = bitmapWidth - newWidth;
            if (bitmapWidth > newWidth && bitmapHeight > newHeight) {
                if (newWidth / bitmapWidth > newHeight / bitmapHeight) {
                    imageMatrix.setScale(newWidth / bitmapWidth, newWidth / bitmapWidth);
                } else {
                    imageMatrix.setScale(newHeight / bitmapHeight, newHeight / bitmapHeight);
                }
            }
            if (bitmapWidth < newWidth && bitmapHeight < newHeight) {
                if (widthDiff < heightDiff) {
                    imageMatrix.setScale(newWidth / bitmapWidth, newWidth / bitmapWidth, getWidth() / 2, 0);
                } else {
                    imageMatrix.setScale(newHeight / bitmapHeight, newHeight / bitmapHeight, getWidth() / 2, 0);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only on the first focus change. Centring follows the fit because the fit discards
        // translation.
        if (firstFocus) {
            firstFocus = false;
            fitImageToView(bitmap, targetHeight, targetWidth);
            imageView.setImageMatrix(imageMatrix);
            centerImage(bitmap);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    /**
     * Each axis is handled separately. An image shorter than the view is centred: with view height
     * 1600, top 100 and height 1200, transY is 400 / 2 - 100 = 100. Otherwise a gap at the top or
     * bottom edge is closed. Horizontally, an image that overhangs both sides moves by half of its
     * right overhang.
     */
    private void centerImage(Bitmap objectBitmap) {
        if (objectBitmap != null) {
            updateStatusBarHeight(window);
            float transY = 0;
            float transX = 0;
            Matrix originalMatrix = new Matrix();
            originalMatrix.set(imageMatrix);
            RectF rect = new RectF(0, 0, objectBitmap.getWidth(), objectBitmap.getHeight());
            originalMatrix.mapRect(rect);
            float imageHeight = rect.height();
            float imageWidth = rect.width();
            if (imageHeight < getHeight()) {
                transY = (getHeight() - imageHeight) / 2.0f - rect.top;
            } else if (rect.top > 0) {
                transY = -rect.top;
            } else if (rect.bottom < getHeight()) {
                transY = getHeight() - rect.bottom;
            }
            if (imageWidth < getWidth()) {
                transX = (getWidth() - imageWidth) / 2.0f - rect.left;
            } else if (rect.left > 0) {
                transX = -rect.left;
            } else if (rect.right < getWidth()) {
                transX = getWidth() - rect.right;
            } else {
                transX = (getWidth() - rect.right) / 2.0f;
            }
            imageMatrix.postTranslate(transX, transY);
        }
    }

    /**
     * When the source and target widths match, the translation is animated after adjustTranslation
     * adjusts the target. Otherwise the scale is animated. Ten frames are posted 15 ms apart, and
     * the exact target follows at 150 ms with arg1 set to 1, while the frames carry 0. Each
     * message holds a copy, so later edits to the source matrix do not change frames already
     * queued.
     */
    private void animateMatrix(Matrix fromMatrix, Matrix toMatrix) {
        RectF from = getMappedRect(fromMatrix);
        RectF to = getMappedRect(toMatrix);
        boolean animateTranslation = from.width() == to.width();
        if (animateTranslation) {
            adjustTranslation(fromMatrix, toMatrix);
        }

        float[] fromValues = new float[9];
        fromMatrix.getValues(fromValues);
        int fromX = (int) fromValues[2];
        int fromY = (int) fromValues[5];

        float[] toValues = new float[9];
        toMatrix.getValues(toValues);
        int toX = (int) toValues[2];
        int toY = (int) toValues[5];
        int steps = 10;

        if (animateTranslation) {
            for (int i = 0; i < steps; i++) {
                // Integer arithmetic truncates each step: a 25 px move gives offsets 2, 5, 7, 10,
                // 12, 15, 17, 20, 22 and 25.
                float dx = (toX - fromX) * (i + 1) / steps;
                float dy = (toY - fromY) * (i + 1) / steps;
                Matrix deltaMatrix = new Matrix(fromMatrix);
                deltaMatrix.postTranslate(dx, dy);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = deltaMatrix;
                message.arg1 = 0;
                handler.sendMessageDelayed(message, 15 * i);
            }

            Message message = new Message();
            message.what = 0;
            message.obj = new Matrix(toMatrix);
            message.arg1 = 1;
            handler.sendMessageDelayed(message, 150);
        } else {
            // The tenth root of the width ratio, so ten compounding steps reach the full ratio; a
            // ratio of 0.5 gives about 0.933 per step.
            float dScale = (float) Math.pow((to.width() / from.width()), 1f / steps);
            Matrix tmp = new Matrix(fromMatrix);
            for (int i = 0; i < steps; i++) {
                tmp.postScale(dScale, dScale, midPoint.x, midPoint.y);
                Matrix deltaMatrix = new Matrix(tmp);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = deltaMatrix;
                message.arg1 = 0;
                handler.sendMessageDelayed(message, 15 * i);
            }
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = new Matrix(toMatrix);
            message.arg1 = 1;
            handler.sendMessageDelayed(message, 150);
        }
    }

    /**
     * RectF.intersect leaves the rectangle unchanged when there is no overlap, so a disjoint image
     * returns its full mapped bounds.
     */
    private RectF getVisibleRect(Matrix matrix) {
        RectF mappedRect = getMappedRect(matrix);
        mappedRect.intersect(clipView.getClipRect());
        return mappedRect;
    }

    /**
     * Rewrites only the translation entries of toMatrix and keeps its scale. If a corner of the
     * visible area lies strictly inside the clip, the image moves so that corner meets the
     * matching clip corner. With clip left 100 and top 100 and the visible top-left at 150,200,
     * the shift is -50,-100. Otherwise, if one edge lies inside the clip while the other axis
     * spans it, only that edge is moved to the clip edge. If neither applies, toMatrix's own
     * translation stays.
     */
    private void adjustTranslation(Matrix fromMatrix, Matrix toMatrix) {
        RectF visibleRect = getVisibleRect(fromMatrix);
        RectF clipRect = clipView.getClipRect();
        boolean hasVisible = visibleRect.width() * visibleRect.height() > 0;
        float[] fromValues = new float[9];
        fromMatrix.getValues(fromValues);
        float[] toValues = new float[9];
        toMatrix.getValues(toValues);
        int tempX = (int) fromValues[2];
        int tempY = (int) fromValues[5];
        if (containsPoint(clipRect, new PointF(visibleRect.left, visibleRect.top))) {
            tempX = (int) (tempX + (clipRect.left - visibleRect.left));
            tempY = (int) (tempY + (clipRect.top - visibleRect.top));
        } else if (containsPoint(clipRect, new PointF(visibleRect.right, visibleRect.top))) {
            tempX = (int) (tempX + (clipRect.right - visibleRect.right));
            tempY = (int) (tempY + (clipRect.top - visibleRect.top));
        } else if (containsPoint(clipRect, new PointF(visibleRect.left, visibleRect.bottom))) {
            tempX = (int) (tempX + (clipRect.left - visibleRect.left));
            tempY = (int) (tempY + (clipRect.bottom - visibleRect.bottom));
        } else if (containsPoint(clipRect, new PointF(visibleRect.right, visibleRect.bottom))) {
            tempX = (int) (tempX + (clipRect.right - visibleRect.right));
            tempY = (int) (tempY + (clipRect.bottom - visibleRect.bottom));
        } else if (visibleRect.left > clipRect.left && visibleRect.left <= clipRect.right
                && visibleRect.top <= clipRect.top && visibleRect.bottom >= clipRect.bottom) {
            tempX = (int) (tempX + (clipRect.left - visibleRect.left));
        } else if (hasVisible && visibleRect.right < clipRect.right && visibleRect.right >= clipRect.left
                && visibleRect.top <= clipRect.top && visibleRect.bottom >= clipRect.bottom) {
            tempX = (int) (tempX + (clipRect.right - visibleRect.right));
        } else if (hasVisible && visibleRect.top > clipRect.top && visibleRect.top <= clipRect.bottom
                && visibleRect.left <= clipRect.left && visibleRect.right >= clipRect.right) {
            tempY = (int) (tempY + (clipRect.top - visibleRect.top));
        } else if (hasVisible && visibleRect.bottom < clipRect.bottom && visibleRect.bottom >= clipRect.top
                && visibleRect.left <= clipRect.left && visibleRect.right >= clipRect.right) {
            tempY = (int) (tempY + (clipRect.bottom - visibleRect.bottom));
        } else {
            tempX = (int) toValues[2];
            tempY = (int) toValues[5];
        }

        toValues[2] = tempX;
        toValues[5] = tempY;
        toMatrix.setValues(toValues);
    }

    /**
     * Strict on all four sides, so a point on the border counts as outside, unlike RectF.contains.
     */
    private boolean containsPoint(RectF rect, PointF point) {
        return point.x < rect.right && point.x > rect.left && point.y < rect.bottom && point.y > rect.top;
    }

    /**
     * Uses the same mapping as getImageRect, then orders the corners so rotated images still have
     * a positive width and height. With no drawable it returns an empty rectangle at the origin.
     */
    private RectF getMappedRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return new RectF(0, 0, 0, 0);
        }
        Rect imageDimen = drawable.getBounds();
        int actualWidth = imageDimen.width();
        int actualHeight = imageDimen.height();

        float[] values = new float[9];
        matrix.getValues(values);
        Rect actualRect = new Rect();
        int scaledWidth = (int) (actualWidth * values[Matrix.MPERSP_2]);
        int scaledHeight = (int) (actualHeight * values[Matrix.MPERSP_2]);

        actualRect.left = (int) values[Matrix.MTRANS_X];
        actualRect.top = (int) values[Matrix.MTRANS_Y];
        actualRect.right = (int) (actualRect.left + scaledWidth * values[Matrix.MSCALE_X]
                + scaledHeight * values[Matrix.MSKEW_X]);
        actualRect.bottom = (int) (actualRect.top + scaledHeight * values[Matrix.MSCALE_X]
                - scaledWidth * values[Matrix.MSKEW_X]);

        RectF rect = new RectF();
        rect.left = Math.min(actualRect.left, actualRect.right);
        rect.top = Math.min(actualRect.top, actualRect.bottom);
        rect.right = Math.max(actualRect.left, actualRect.right);
        rect.bottom = Math.max(actualRect.top, actualRect.bottom);
        return rect;
    }
}
