package com.obdarex.mentor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.upgrade.ApkInstaller;
import com.obdarex.mentor.core.upgrade.UpgradeManager;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.core.upgrade.UpgradeOutputParams;

/**
 * Offers a new version: the upgrade button downloads the APK through UpgradeService, or installs it
 * once it is downloaded; the other button ignores this version.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private final UpgradeOutputParams params;
    private final TextView upgradeButton;

    public UpgradeDialog(Activity activity, UpgradeOutputParams params) {
        super(activity, R.style.dialog);
        this.params = params;
        setContentView(R.layout.dialog_upgrade);
        ((TextView) findViewById(R.id.upgrade_title)).setText(activity.getString(R.string.upgrade_title, params.getAppVersion()));
        ((TextView) findViewById(R.id.upgrade_info)).setText(params.getUpgradeInfo());
        upgradeButton = (TextView) findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(this);
        findViewById(R.id.upgrade_ignore).setOnClickListener(this);
    }

    public TextView getUpgradeButton() {
        return upgradeButton;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_button) {
            UpgradeManager manager = UpgradeManager.getInstance(params);
            if (manager.isDownloaded()) {
                ApkInstaller.install(manager.getApkFile().getAbsolutePath());
            } else {
                UpgradeManager2.startUpgradeService(params);
            }
        } else {
            UpgradeManager2.ignoreVersion(params);
        }
        dismiss();
    }
}
