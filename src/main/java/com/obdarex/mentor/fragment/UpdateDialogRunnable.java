/*
 * Presents an upgrade check result. It hides the loading dialog and any upgrade dialog already
 * showing. If upgrade info came back, it shows a new upgrade dialog and relabels the dialog's
 * button to install when the package is already downloaded.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.upgrade.UpgradeManager;
import com.obdarex.mentor.core.upgrade.UpgradeOutputParams;
import com.obdarex.mentor.dialog.UpgradeDialog;

class UpdateDialogRunnable implements Runnable {
    final AboutUpgradeListener owner;
    final UpgradeOutputParams upgradeInfo;

    UpdateDialogRunnable(AboutUpgradeListener owner, UpgradeOutputParams upgradeInfo) {
        this.owner = owner;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void run() {
        owner.f.dismissLoadingDialog();
        // The null check covers the case where no dialog has been created yet; dismissing the old
        // one first keeps two upgrade dialogs from stacking.
        if (owner.f.upgradeHelper != null && owner.f.upgradeHelper.isShowing()) {
            owner.f.upgradeHelper.dismiss();
        }
        // A null upgradeInfo leaves no upgrade dialog open.
        if (upgradeInfo != null) {
            owner.f.upgradeHelper = new UpgradeDialog(owner.f.hostActivity, upgradeInfo);
            UpgradeManager manager = UpgradeManager.getInstance(upgradeInfo);
            owner.f.upgradeHelper.show();
            // An already downloaded package can be installed directly
            if (manager.isDownloaded()
                    && owner.f.upgradeHelper.getUpgradeButton() != null) {
                owner.f.upgradeHelper.getUpgradeButton().setText(R.string.upgrade_install);
            }
        }
    }
}
