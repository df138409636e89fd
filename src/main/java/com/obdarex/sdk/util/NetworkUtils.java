/*
 * Answers connectivity and device-state questions, each by reading one Android system service from
 * the given Context. The methods share no state and need no call order. getNetworkType turns the
 * string labels from NetworkUtil into enum values. When a service is unavailable, the
 * availability, lock and screen-off checks return false, but isBackgroundRunning returns true.
 */
package com.obdarex.sdk.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.obdarex.sdk.network.NetworkUtil;

import java.util.List;

/**
 * Connectivity and device-state checks.
 */
public class NetworkUtils {

    /**
     * Connection kinds reported by getNetworkType.
     */
    public enum NetworkType {
        NetworkType_None,
        NetworkType_Wifi,
        NetworkType_2G,
        NetworkType_3G,
        NetworkType_4G,
        NetworkType_Unknown
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // This is null when there is no default network, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The label from NetworkUtil.getNetworkType as an enum value. A mobile link behind a proxy
     * ("wap") hides its generation and is NetworkType_Unknown.
     */
    public static NetworkType getNetworkType(Context context) {
        // Comparing with the constant first means a null label falls through to Unknown instead of
        // throwing.
        String type = NetworkUtil.getNetworkType(context);
        if ("disconnect".equals(type)) {
            return NetworkType.NetworkType_None;
        } else if ("wifi".equals(type)) {
            return NetworkType.NetworkType_Wifi;
        } else if ("2G".equals(type)) {
            return NetworkType.NetworkType_2G;
        } else if ("3G".equals(type)) {
            return NetworkType.NetworkType_3G;
        } else if ("4G".equals(type)) {
            return NetworkType.NetworkType_4G;
        }
        // Reached for any other label, including null or a proxied mobile link.
        return NetworkType.NetworkType_Unknown;
    }

    /**
     * True while the keyguard (lock screen) is showing.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.inKeyguardRestrictedInputMode();
    }

    /**
     * isScreenOn is deprecated in newer APIs; the annotation keeps that warning out of the build.
     */
    @SuppressWarnings("deprecation")
    public static boolean isScreenOff(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen on, so the result is false.
        return manager != null && !manager.isScreenOn();
    }

    /**
     * True unless this app's process is the foreground process.
     */
    public static boolean isBackgroundRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The system may return null here; the app is then treated as not in the foreground.
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The match is on a process name equal to the package name, so only the app's default
            // process counts; one named like "pkg:remote" does not match.
            if (packageName.equals(process.processName)) {
                // Any other importance level, such as visible or service, counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
