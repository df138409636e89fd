/*
 * Decodes an image file at reduced size in two passes. decodeSampledBitmap first reads only the
 * bounds and shrinks the requested box to the image's aspect ratio. It then gets a power-of-two
 * subsampling factor from calculateInSampleSize, decodes with it, and scales the result to the
 * exact box through scaleBitmap. An OutOfMemoryError during the full decode is logged, and the
 * method then returns null.
 */
package com.obdarex.mentor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Recycles the source only when createScaledBitmap returned a different object, because a
     * same-size call can return the input itself and recycling it would destroy the result.
     */
    private static Bitmap scaleBitmap(Bitmap bmData, int destWidth, int destHeight) {
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmData, destWidth, destHeight, false);
        if (bmData != scaledBmp) {
            bmData.recycle();
        }
        return scaledBmp;
    }

    /**
     * Doubles the factor while the image halved by the next factor would still exceed the request
     * in both dimensions, so the sampled image never drops below the request. For a 3000x4000
     * image and a 960x1280 request the ratios are 1500 and 2000; factor 1 passes, 2 gives 1000 <
     * 1280, so it returns 2 (a 1500x2000 decode).
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request in both dimensions keeps factor 1.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double the sample size while both halved dimensions still exceed the request
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the file and scales it down to fit the requested size, keeping its aspect ratio.
     */
    public Bitmap decodeSampledBitmap(String filePath,int reqWidth, int reqHeight, Bitmap.Config inPreferredConfig) {
        boolean scale = false;
        // First decode with inJustDecodeBounds=true to check dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Only the dimensions are adjusted here, not the file. Landscape: 4000x3000 into 960x1280
        // gives a ratio of 0.75, so the box becomes 960x720. Portrait: 3000x4000 gives 0.75*1280 =
        // 960, which is not above 960, so the width becomes 960 and the box stays 960x1280.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            scale = true;
            if (options.outWidth > options.outHeight) {
                double ratio = (double) options.outHeight / options.outWidth;
                reqHeight = (int)(ratio * reqWidth);
            } else {
                double ratio = (double) options.outWidth / options.outHeight;
                if (ratio * reqHeight > reqWidth) {
                    reqHeight = (int)(reqWidth / ratio);
                } else {
                    reqWidth = (int)(ratio * reqHeight);
                }
            }
            // The factor is computed against the aspect-fitted box, not the caller's original one.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = inPreferredConfig;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            Logger.log("Image", "decodeSampledBitmapFromResource", e);
        }

        // Unscaled decodes are returned as they are. Scaled ones pass through scaleBitmap, which
        // recycles the intermediate subsampled bitmap.
        if(!scale || bitmap == null){
            return bitmap;
        } else {
            return scaleBitmap(bitmap, reqWidth, reqHeight);
        }
    }

}
