/*
 * Reads the channel tag that the build put in the manifest meta-data, and falls back to an empty
 * string.
 */
package com.obdarex.mentor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL, or an empty string when
     * it is not set.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf turns a meta-data value that isn't a string, such as a number the
                // manifest parser stored as an Integer, into text.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
