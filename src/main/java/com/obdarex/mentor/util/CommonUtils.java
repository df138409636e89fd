/*
 * Static helpers that mostly reach resources and system services through the application context
 * held by MentorApplication, so callers need no Context of their own; the variants that take a
 * Context use that one instead. Many methods are aliases that end in the same call, so a change to
 * a base method such as getAppString or dpToPx changes every alias with it. The keyboard helpers
 * pair a focus request with a show posted to the view's queue, and the measuring helpers build new
 * Paint and StaticLayout objects on every call.
 */
package com.obdarex.mentor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.sdk.util.Md5Utils;
import com.obdarex.sdk.util.NetworkUtils;

/**
 * Static helpers over the application context: resources, dp to px, screen size, the soft
 * keyboard, text measuring and the app's package info.
 */
public class CommonUtils {

    public static String getAppString(int resId) {
        return MentorApplication.getContext().getString(resId);
    }

    /**
     * Same result as getAppString, as are getString2, getResourceString and getResString.
     */
    public static String getString(int resId) {
        return getAppString(resId);
    }

    public static String getString2(int resId) {
        return getAppString(resId);
    }

    public static String getResourceString(int resId) {
        return getAppString(resId);
    }

    public static String getResString(int resId) {
        return getAppString(resId);
    }

    /**
     * Unlike getAppString, this keeps any styling spans the string resource has.
     */
    public static CharSequence getText(int resId) {
        return MentorApplication.getContext().getText(resId);
    }

    public static int getAppColor(int resId) {
        return MentorApplication.getContext().getResources().getColor(resId);
    }

    public static int getColor2(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getAppDrawable(int resId) {
        return MentorApplication.getContext().getResources().getDrawable(resId);
    }

    public static Drawable getDrawable2(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return MentorApplication.getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Rounded to the nearest pixel, e.g. 15dp at density 2.0 gives 30.
     */
    public static int dpToPx(Context context, float dp) {
        // The +0.5 before the int cast rounds instead of truncating: 10.5dp at density 1.5 gives
        // 15.75 + 0.5 = 16.25, which is stored as 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxApp(float dp) {
        return dpToPx(MentorApplication.getContext(), dp);
    }

    public static int dpToPx(float dp) {
        return dpToPxApp(dp);
    }

    public static int getScreenWidth() {
        return MentorApplication.getInstance().getScreenWidth();
    }

    public static int getScreenHeight() {
        return MentorApplication.getInstance().getScreenHeight();
    }

    /**
     * True when the activity is the first one of its task, i.e. nothing of the app lies below it
     * to go back to.
     */
    public static boolean isRootActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    public static boolean isNetworkConnectedNow() {
        return NetworkUtils.isNetworkAvailable(MentorApplication.getContext());
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view passed should be the one with input focus; focusAndShowSoftInput requests focus
        // before calling this.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard once the view's message queue runs, so it works from onResume, before
     * the window has focus.
     */
    public static void showSoftInput2(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(view);
            }
        });
    }

    public static void focusAndShowSoftInput(View view) {
        // Focus is taken before the posted show runs, so by then the view is the focused one the
        // input method expects.
        view.requestFocus();
        showSoftInput2(view);
    }

    public static void hideSoftInputForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token identifies the whole window, so the keyboard closes no matter
        // which view in it has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftInputForView(activity, activity.getWindow().getDecorView());
    }

    /**
     * Empty string when the package info cannot be read.
     */
    public static String getVersionName() {
        Context context = MentorApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The guide pages belong to an app version, so the version code doubles as their version.
     * 0 when the package info cannot be read.
     */
    public static int getGuideVersionCode() {
        Context context = MentorApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Keeps the first maxLength characters and appends "..." when the text is longer.
     */
    public static String truncateText(String text, int maxLength) {
        // Null or empty text comes back unchanged; otherwise the result has maxLength + 3
        // characters, so "abcdef" with 4 gives "abcd...".
        if (TextUtils.isEmpty(text) || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    public static String removeWhitespace(String text) {
        // In Java regex, \\s matches only ASCII whitespace (space, tab, line breaks, form feed,
        // vertical tab), so a full-width space stays; null text throws NullPointerException.
        return text.replaceAll("\\s", "");
    }

    /**
     * False for an empty or null string, so a true result can always be parsed as a number.
     */
    public static boolean isDigitsOnly(String text) {
        // TextUtils.isDigitsOnly accepts an empty string, hence the emptiness check.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isDoubleEqual(double a, double b) {
        // Absolute tolerance of 1e-6: 0.1 + 0.2 and 0.3 compare equal, but for large values only
        // an exact match passes.
        return Math.abs(a - b) < 0.000001;
    }

    /**
     * MD5 (32 lower-case hex digits) of area, phone, token and ct joined without separators.
     */
    public static String buildSignature(String area, String phone, String token, long ct) {
        // ct is appended as its decimal digits, so area "86", phone "138", token "t" and ct 5 hash
        // the string "86138t5".
        return Md5Utils.md5(area + phone + token + ct);
    }

    /**
     * Width in pixels of the text on one line at the text size of the given dimension.
     */
    public static float measureTextWidth(String text, int dimenResId) {
        // This is a new default Paint, so only the text size matches the target view; typeface and
        // letter spacing are not taken into account.
        Paint paint = new Paint();
        paint.setTextSize(MentorApplication.getContext().getResources().getDimension(dimenResId));
        return paint.measureText(text);
    }

    /**
     * Height in pixels of the text laid out at the given width and text size.
     */
    public static int measureTextHeight(String text, int width, int textSize) {
        // textSize is in pixels and is widened to float; no extra line spacing is added.
        return measureTextHeightWithSpacing(text, width, textSize, 0f);
    }

    public static int measureTextHeightWithSpacing(String text, int width, float textSize, float spacing) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        // The spacing multiplier is 1 and spacing is added to each line; includepad false leaves
        // the font's extra top and bottom padding out of the height.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, spacing, false);
        return layout.getHeight();
    }
}
