/*
 * Each method passes the tag and message to one android.util.Log level: log to verbose, and debug,
 * info and error to their namesakes.
 */
package com.obdarex.sdk.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
