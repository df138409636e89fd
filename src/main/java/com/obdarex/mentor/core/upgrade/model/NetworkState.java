/*
 * Sorts the device's active connection into a small int code and keeps the last result in a static
 * field shared by all callers. getNetworkType computes the code under the class lock, and
 * isNetworkUsable turns that code into a yes or no.
 */
package com.obdarex.mentor.core.upgrade.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkState {

    /**
     * Holds the last code from getNetworkType: 0 for no network or one that is unavailable, 1 for
     * WIFI, 2 for non-WIFI with a default proxy host, and 3 for non-WIFI with no proxy host.
     */
    private static volatile int currentType = 0;

    public static boolean isNetworkUsable(Context context) {
        int statue = getNetworkType(context);
        // Only codes 1 and 3 count as usable. For example, a mobile link with a default proxy host
        // gives 2, so this returns false.
        return (statue != 0 && statue != 2);
    }

    public synchronized static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
            .getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable())
        {
            currentType = 0;
        }
        else if ("WIFI".equals(activeNetInfo.getTypeName()))
        {
            currentType = 1;
        }
        else
        {
            if (Proxy.getDefaultHost() != null)
            {
                currentType = 2;
            }
            else
            {
                currentType = 3;
            }
        }
        return currentType;
    }
}
