/*
 * Closes the loading dialog and shows the "already newest" tip once an update check posts this
 * task.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;

/**
 * 更新检查任务
 */
class UpdateCheckTask implements Runnable {

    final AboutUpgradeListener owner;

    UpdateCheckTask(AboutUpgradeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Calls dismissLoadingDialog on owner.f before the tip is shown.
        owner.f.dismissLoadingDialog();
        ToastUtils.showTipToast(CommonUtils.getString(R.string.update_is_newest));
    }
}
