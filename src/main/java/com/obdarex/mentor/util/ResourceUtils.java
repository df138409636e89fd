/*
 * Forwards the older resource helper names to CommonUtils, so both sets of names resolve through
 * the application context.
 */
package com.obdarex.mentor.util;

import android.content.Context;

/**
 * The resource helpers under the names the older screens use; each one is the CommonUtils helper
 * of the same meaning.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return CommonUtils.getAppString(resId);
    }

    public static String getAppString(int resId) {
        return CommonUtils.getAppString(resId);
    }

    public static String getContextString(Context context, int resId) {
        // Unlike the others, this one uses the caller's context, so that context's locale and
        // configuration apply.
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return CommonUtils.getAppColor(resId);
    }

    public static int dp2px(float dp) {
        return CommonUtils.dpToPxApp(dp);
    }

    public static int dp(int dp) {
        // The int widens to float, so dp(3) and dp2px(3f) give the same number of pixels.
        return CommonUtils.dpToPxApp(dp);
    }

    public static int getScreenWidth() {
        return CommonUtils.getScreenWidth();
    }
}
