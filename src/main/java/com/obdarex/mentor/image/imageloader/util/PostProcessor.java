/*
 * Adapts an ImageDisplayOptions to the loader's BitmapProcessor by forwarding each loaded bitmap
 * to the owner's postProcess; its return value replaces the bitmap.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class PostProcessor implements BitmapProcessor {
    final ImageDisplayOptions owner;

    PostProcessor(ImageDisplayOptions owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap process(Bitmap loadedBitmap) {
        return owner.postProcess(loadedBitmap);
    }
}
