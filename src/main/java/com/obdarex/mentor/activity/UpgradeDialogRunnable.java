/*
 * Shows the upgrade dialog on the main screen. It first dismisses any dialog still held in
 * lessonHelper. For a non-ignored upgrade it then builds a new UpgradeDialog, stores it in
 * lessonHelper, and uses the download thread state and upgrade policy to decide whether to show
 * it, click its upgrade button, or relabel that button to install.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.upgrade.UpgradeManager;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.core.upgrade.UpgradeOutputParams;
import com.obdarex.mentor.dialog.UpgradeDialog;

class UpgradeDialogRunnable implements Runnable {
    final UpgradeCheckListener listener;
    final UpgradeOutputParams upgradeInfo;

    UpgradeDialogRunnable(UpgradeCheckListener listener, UpgradeOutputParams upgradeInfo) {
        this.listener = listener;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void run() {
        if (listener.activity.lessonHelper != null && listener.activity.lessonHelper.isShowing()) {
            listener.activity.lessonHelper.dismiss();
        }
        if (upgradeInfo != null && !UpgradeManager2.getInstance().isIgnoredVersion(upgradeInfo)) {
            listener.activity.lessonHelper = new UpgradeDialog(listener.activity.activity, upgradeInfo);
            UpgradeManager upgradeManager = UpgradeManager.getInstance(upgradeInfo);
            UpgradeManager.DownloadThread downloadThread = upgradeManager.getDownloadThread();
            // The dialog is skipped only while a download runs under policy 1; any other policy,
            // or no running download, shows it.
            if (!downloadThread.isAlive() || upgradeInfo.getUpgradePolicy() != 1) {
                listener.activity.lessonHelper.show();
                // A running download under policy 2 clicks the upgrade button in code; otherwise a
                // finished download relabels the button to install.
                if (downloadThread.isAlive() && upgradeInfo.getUpgradePolicy() == 2) {
                    if (listener.activity.lessonHelper.getUpgradeButton() != null) {
                        listener.activity.lessonHelper.getUpgradeButton().performClick();
                    }
                } else {
                    if (upgradeManager.isDownloaded()) {
                        if (listener.activity.lessonHelper.getUpgradeButton() != null) {
                            listener.activity.lessonHelper.getUpgradeButton().setText(R.string.upgrade_install);
                        }
                    }
                }
            }
        }
    }

}
