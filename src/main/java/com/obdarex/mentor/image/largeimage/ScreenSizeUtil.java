/*
 * Caches the display's pixel size in static fields on the first request and returns the cached
 * values after that.
 */
package com.obdarex.mentor.image.largeimage;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtil {
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static void initScreenSize(Context c) {
        // Measured only while a value is still 0 or less, so later rotations do not change the
        // stored size.
        if (screenWidth <= 0 || screenHeight <= 0) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        }
    }

    public static int getScreenWidth(Context c) {
        initScreenSize(c);

        return screenWidth;
    }

    public static int getScreenHeight(Context c) {
        initScreenSize(c);

        return screenHeight;
    }
}
