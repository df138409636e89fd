/*
 * Global settings held in public static fields that callers read and write directly. By default
 * debug, offline and test modes are off, logging and network are on, appContext is null, and
 * cacheSize is 1024*1024/2 = 524288.
 */
package com.obdarex.sdk;

import android.content.Context;

public class SdkConfig {

    /**
     * Debug模式开关，默认为false
     */
    public static boolean debugMode = false;


    /**
     * log mode 默认为true
     */
    public static boolean logEnabled = true;

    /**
     * app application context
     */
    public static Context appContext = null;

    /**
     * 缓存大小
     */
    public static long cacheSize = 1024 * 1024 / 2 ;


    public static boolean offlineMode = false;

    public static boolean testMode = false;

    public static boolean networkEnabled = true;
}
