/*
 * Decodes the clip image off the UI thread, using the activity's imagePath, the screen width, its
 * orientation and RGB_565, then hands the bitmap to BitmapSetRunnable on the UI thread.
 */
package com.obdarex.mentor.activity;

import android.graphics.Bitmap;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;

class BitmapLoadThread extends Thread {
    final ClipActivity activity;

    BitmapLoadThread(ClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        android.graphics.Bitmap bm = BitmapUtil.decodeBitmap(activity.imagePath, MentorApplication.getInstance().getScreenWidth(), true, activity.orientation, Bitmap.Config.RGB_565);
        activity.runOnUiThread(new BitmapSetRunnable(this, bm));
    }

}
