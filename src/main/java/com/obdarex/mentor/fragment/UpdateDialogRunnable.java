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
        // The loading dialog is dismissed first, whether or not upgrade info arrived.
        owner.fragment.dismissLoadingDialog();
        // Any dialog still showing is closed before the field is replaced, so two upgrade dialogs
        // never stack.
        if (owner.fragment.upgradeDialog != null && owner.fragment.upgradeDialog.isShowing()) {
            owner.fragment.upgradeDialog.dismiss();
        }
        // With null upgradeInfo no new dialog is shown.
        if (upgradeInfo != null) {
            owner.fragment.upgradeDialog = new UpgradeDialog(owner.fragment.hostActivity, upgradeInfo);
            UpgradeManager manager = UpgradeManager.create(upgradeInfo);
            owner.fragment.upgradeDialog.show();
            // An already downloaded package can be installed directly
            if (manager.isDownloaded()
                    && owner.fragment.upgradeDialog.getUpgradeButton() != null) {
                owner.fragment.upgradeDialog.getUpgradeButton().setText(R.string.upgrade_install);
            }
        }
    }
}
