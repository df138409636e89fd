/*
 * Picks a cache root once, when the class loads, and builds the upgrade folder path under it. The
 * static block prefers the external cache directory when external storage is mounted and otherwise
 * uses internal cache. getUpgradeDir appends "/upgrade" to that root and makes sure the folder
 * exists.
 */
package com.obdarex.mentor.core.upgrade.model;

import android.os.Environment;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.sdk.util.FileUtils;

import java.io.File;

public class UpgradeDirectory {

    public static File cacheDir = null;

    static {
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            cacheDir = MentorApplication.getInstance().getExternalCacheDir();
            // Even when external storage is mounted, a null or empty external cache path falls
            // back to the internal cache directory.
            if (cacheDir == null || TextUtils.isEmpty(cacheDir.getPath())) {
                cacheDir = MentorApplication.getInstance().getCacheDir();
            }
        } else {
            cacheDir = MentorApplication.getInstance().getCacheDir();
        }
    }

    /**
     * Calls FileUtils.ensureDir on every call, so callers can write into the returned path without
     * creating it first.
     */
    public static String getUpgradeDir() {
        String path = cacheDir.getAbsolutePath() + "/upgrade";
        FileUtils.ensureDir(path);
        return path;
    }
}
