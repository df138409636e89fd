/*
 * Upgrade check callback for the main screen: an available upgrade goes to UpgradeDialogRunnable
 * through runOnUiThread, which runs it at once on the UI thread or posts it there; no upgrade does
 * nothing.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.core.upgrade.UpgradeOutputParams;

class UpgradeCheckListener implements UpgradeManager2.UpgradeCallback {
    final QJMainNewActivity activity;

    UpgradeCheckListener(QJMainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgradeAvailable(UpgradeOutputParams upgradeInfo) {
        activity.runOnUiThread(new UpgradeDialogRunnable(this, upgradeInfo));
    }

    @Override
    public void onNoUpgrade(UpgradeOutputParams upgradeInfo) {
    }

}
