/*
 * Runs on the UI thread, posted by SettingCacheSizeThread, and shows the formatted cache size in
 * the settings fragment's size label.
 */
package com.obdarex.mentor.fragment;

/**
 * 设置界面缓存大小结果回调
 */
class SettingCacheSizeResultTask implements Runnable {

    final SettingCacheSizeThread task;
    final String text;

    SettingCacheSizeResultTask(SettingCacheSizeThread task, String text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public void run() {
        // Reaches the fragment through the thread that computed the size.
        task.owner.memorySizeText.setText(text);
    }
}
