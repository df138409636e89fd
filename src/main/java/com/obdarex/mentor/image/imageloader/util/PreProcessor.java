/*
 * Adapts an ImageDisplayOptions to the loader's BitmapProcessor by forwarding each loaded bitmap
 * to the owner's preProcess; its return value replaces the bitmap.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class PreProcessor implements BitmapProcessor {

    final ImageDisplayOptions owner;

    PreProcessor(ImageDisplayOptions owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap process(Bitmap loadedBitmap) {
        return owner.preProcess(loadedBitmap);
    }
}
