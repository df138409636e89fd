/*
 * Handles the confirm button of the mobile-network playback warning dialog by closing the dialog
 * and storing the chosen value under "key_mobile_net_play".
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

import com.obdarex.mentor.core.storage.PreferenceManager;

/**
 * 移动网络确认监听器
 */
class MobileNetConfirmListener implements DialogInterface.OnClickListener {

    final SettingCheckListener owner;
    /**
     * The checkbox value captured when the dialog was built; SettingCheckListener only shows this
     * dialog when the value is true.
     */
    final boolean isChecked;

    MobileNetConfirmListener(SettingCheckListener owner, boolean isChecked) {
        this.owner = owner;
        this.isChecked = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        PreferenceManager.getInstance().put("key_mobile_net_play", isChecked);
    }
}
