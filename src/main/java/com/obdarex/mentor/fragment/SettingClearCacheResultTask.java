/*
 * Runs on the UI thread, posted by SettingClearCacheThread once the cache is deleted, and finishes
 * the clear-cache flow on the settings screen.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;

/**
 * 设置界面清除缓存结果回调
 */
class SettingClearCacheResultTask implements Runnable {

    final SettingClearCacheThread task;

    SettingClearCacheResultTask(SettingClearCacheThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The loading dialog may be null, so it is checked before dismissing.
        if (task.owner.loadingDialog3 != null) {
            task.owner.loadingDialog3.dismiss();
        }
        ToastUtils.showToast(CommonUtils.getAppString(R.string.warn_clearing_succ));
        // Called after the success toast so the fragment starts its refresh thread once deletion
        // is done.
        task.owner.startRefreshThread();
    }
}
