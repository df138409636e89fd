/*
 * Decodes a file path with BitmapFactory for decodeThumbnail, setting the stored Bitmap.Config as
 * inPreferredConfig on each options object it receives.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdarex.mentor.util.Logger;

final class FileBitmapDecoder implements BitmapUtil.BitmapOptionsDecoder {

    final Bitmap.Config config;
    final String path;

    FileBitmapDecoder(Bitmap.Config config, String path) {
        this.config = config;
        this.path = path;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        Bitmap result = null;
        // Out-of-memory is logged and yields null, the same result as an undecodable file or a
        // bounds-only pass.
        try {
            options.inPreferredConfig = config;
            result = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError o) {
            Logger.logThrowable("Image", "createImageThumbnailScale", o);
        }
        return result;
    }
}
