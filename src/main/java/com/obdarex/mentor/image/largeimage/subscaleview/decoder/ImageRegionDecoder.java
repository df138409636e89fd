package com.obdarex.mentor.image.largeimage.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes regions of an image into bitmaps.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder for the image at the given uri.
     * @param context The context.
     * @param uri The URI of the image.
     * @return Dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     * @param sRect the region of the image to decode.
     * @param sampleSize subsample scaling factor.
     * @return the decoded region as a Bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Release the resources held by the decoder.
     */
    void recycle();

}
