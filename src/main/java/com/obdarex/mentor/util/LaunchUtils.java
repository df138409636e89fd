/*
 * Builds a launcher-style start intent for the current activity and broadcasts it to the home
 * screen as a request to install a shortcut.
 */
package com.obdarex.mentor.util;

import android.app.Activity;
import android.content.Intent;

import com.obdarex.mentor.R;

public class LaunchUtils {

    /**
     * Asks the home-screen launcher for a shortcut that starts the given (launcher) activity again,
     * named after the app. Needs com.android.launcher.permission.INSTALL_SHORTCUT; safe to call
     * off the main thread.
     */
    public static void launchNext(Activity activity) {
        Intent launchIntent = new Intent(activity, activity.getClass());
        launchIntent.setAction(Intent.ACTION_MAIN);
        // MAIN plus LAUNCHER makes the shortcut start the activity the same way the app icon does.
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcut.putExtra("duplicate", false);
        // This is a plain broadcast, and nothing reports back whether any launcher installed the
        // shortcut.
        activity.sendBroadcast(shortcut);
    }
}
