/*
 * Sends every message straight to android.util.Log, with several alias names for each priority, so
 * call sites can use whichever name they like. The methods differ only in the priority they log at
 * and in whether a throwable's stack trace follows the message. No method checks a flag or the
 * tag's loggable level before writing.
 */
package com.obdarex.mentor.util;

import android.util.Log;

/**
 * The app's wrapper over android.util.Log. Every call is written to the log; the flags only switch
 * on extra debug work and debug views, and are off by default.
 */
public class Logger {
    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean debugLayoutEnabled = false;

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * debug and log reach the same DEBUG call as d.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The throwable's stack trace is printed after the message.
     */
    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * info and logInfo are aliases of i at INFO priority.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * error, logError and the throwable variants below are all aliases of e at ERROR priority.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
