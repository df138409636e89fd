/*
 * Sends messages to Android's Log under one fixed tag, with levels verbose, error and warn. Every
 * call is dropped unless the static enabled switch has been set to true, and it starts false.
 */
package com.obdarex.socket.log;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public static void verbose(String msg) {
        if (enabled) {
            Log.v("QLoveSocket", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("QLoveSocket", msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w("QLoveSocket", msg);
        }
    }
}
