/*
 * Handles the cancel button of the mobile-network playback warning dialog by closing the dialog
 * and setting the setting's checkbox back to the opposite of the value the user had chosen.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

/**
 * 移动网络取消监听器
 */
class MobileNetCancelListener implements DialogInterface.OnClickListener {

    final SettingCheckListener owner;
    final boolean isChecked;

    MobileNetCancelListener(SettingCheckListener owner, boolean isChecked) {
        this.owner = owner;
        this.isChecked = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Reaches the settings fragment through the check listener, so the stored preference stays
        // unchanged while the checkbox shows its old state again.
        owner.owner.mobileNetCheck.setChecked(!isChecked);
    }
}
