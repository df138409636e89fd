/*
 * Relays the results of an upgrade check to the AboutFragment's host activity. An available
 * upgrade posts an UpdateDialogRunnable carrying the result, and no upgrade posts an
 * UpdateCheckTask, each to the UI thread.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.core.upgrade.UpgradeOutputParams;

class AboutUpgradeListener implements UpgradeManager2.UpgradeCallback{

    final AboutFragment f;

    AboutUpgradeListener(AboutFragment fragment) {
        f = fragment;
    }

    @Override
    public void onUpgradeAvailable(final UpgradeOutputParams result) {
        if (!f.hostActivity.isFinishing()) {
            f.hostActivity.runOnUiThread(
                    new UpdateDialogRunnable(AboutUpgradeListener.this, result)
            );
        }
    }

    @Override
    public void onNoUpgrade(final UpgradeOutputParams result) {
        // If the host activity is null or already finishing, the method returns without posting
        // anything.
        if (null == f.hostActivity || f.hostActivity.isFinishing()) {
            return;
        }
        f.hostActivity.runOnUiThread(
                new UpdateCheckTask(AboutUpgradeListener.this)
        );
    }
}
