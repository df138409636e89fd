/*
 * Delivers the decoded bitmap to ClipActivity on the UI thread, unless the activity's isCancelled
 * flag is set.
 */
package com.obdarex.mentor.activity;

import android.graphics.Bitmap;

class BitmapSetRunnable implements Runnable {
    final BitmapLoadThread loadThread;
    final Bitmap bitmap;

    BitmapSetRunnable(BitmapLoadThread loadThread, Bitmap bitmap) {
        this.loadThread = loadThread;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Checked at delivery time, since the flag can change while the decode runs on the
        // background thread.
        if (!loadThread.activity.isCancelled) {
            loadThread.activity.applyBitmap(bitmap);
        }
    }

}
