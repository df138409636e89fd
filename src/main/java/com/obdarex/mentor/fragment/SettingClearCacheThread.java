/*
 * Deletes the cache directory on a background thread and then posts SettingClearCacheResultTask to
 * the UI thread.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.sdk.util.FileUtils;

/**
 * 设置界面清除缓存线程
 */
class SettingClearCacheThread extends Thread {

    final SettingFragment owner;

    SettingClearCacheThread(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(AppPaths.cacheRoot.getPath());
        // Posted only after deleteFile returns.
        owner.hostActivity.runOnUiThread(new SettingClearCacheResultTask(this));
    }
}
