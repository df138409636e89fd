/*
 * Resumes a failed upgrade download when connectivity returns. When a network change reports 1
 * while resumePending is set, it clears the flag and calls startDownload. Because the flag is
 * cleared first, later callbacks do nothing until another failure sets it again.
 */
package com.obdarex.mentor.core.upgrade;

import com.obdarex.socket.receiver.NetworkMonitorReceiver;

/**
 * Description: 增加升级时的断点续传
 */
class NetworkReconnectListener implements NetworkMonitorReceiver.NetworkListener {

    final UpgradeManager manager;

    NetworkReconnectListener(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkChanged(final int hasNetwork) {
        if (manager.resumePending.get() && hasNetwork == 1) {
            manager.resumePending.set(false);
            manager.startDownload();
        }
    }
}
