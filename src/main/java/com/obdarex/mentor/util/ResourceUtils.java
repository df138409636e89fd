package com.obdarex.mentor.util;

import android.content.Context;

import com.obdarex.mentor.MentorApplication;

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

    public static String getResString(int resId) {
        return CommonUtils.getAppString(resId);
    }

    public static String getContextString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return CommonUtils.getAppColor(resId);
    }

    public static float getDimension(int resId) {
        return MentorApplication.getContext().getResources().getDimension(resId);
    }

    public static int getDimen(int resId) {
        return CommonUtils.getDimensionPixelSize2(resId);
    }

    public static int getDimenPixelSize(int resId) {
        return CommonUtils.getDimensionPixelSize2(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return CommonUtils.getDimensionPixelSize2(resId);
    }

    public static int dp2px(float dp) {
        return CommonUtils.dpToPxApp(dp);
    }

    public static int dpToPx(int dp) {
        return CommonUtils.dpToPxApp(dp);
    }

    public static int dp(int dp) {
        return CommonUtils.dpToPxApp(dp);
    }

    public static int getScreenWidth() {
        return CommonUtils.getScreenWidth();
    }

    public static boolean isNetworkConnected() {
        return CommonUtils.isNetworkConnectedNow();
    }

    public static boolean isNetworkAvailable() {
        return CommonUtils.isNetworkConnectedNow();
    }

    public static boolean isNumeric(String text) {
        return CommonUtils.isDigitsOnly(text);
    }

    public static String ellipsize(String text, int maxLength) {
        return CommonUtils.truncateText(text, maxLength);
    }
}
