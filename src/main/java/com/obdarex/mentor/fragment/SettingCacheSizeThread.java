/*
 * Computes the cache directory's total size on a background thread, formats it as text and posts
 * it to the UI thread for the settings label.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.util.FileSizeUtils;

/**
 * 设置界面缓存线程
 */
class SettingCacheSizeThread extends Thread {

    final SettingFragment owner;

    SettingCacheSizeThread(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            long cacheSize;
            cacheSize = FileSizeUtils.getDirectorySize(AppPaths.cacheRoot);
            // Converts the byte count to a double only to format it.
            String text = FileSizeUtils.formatSizeBytes((double) cacheSize);
            // Views are updated on the UI thread, not on this worker thread.
            owner.hostActivity.runOnUiThread(new SettingCacheSizeResultTask(this, text));
        } catch (Exception e){

        }

    }
}
