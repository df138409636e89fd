package com.obdarex.mentor.image.largeimage.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image into a bitmap.
 */
public interface ImageDecoder {

    /**
     * Decode the image at the given uri.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
