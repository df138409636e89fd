/*
 * Confirms logout from the settings screen: closes the dialog, clears the stored account and
 * starts the main activity.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.core.contact.AccountHelper;

/**
 * 设置登出事件监听
 */
class SettingLogoutListener implements DialogInterface.OnClickListener {

    final SettingFragment owner;

    SettingLogoutListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The account is cleared before the main activity starts.
        AccountHelper.clearAccount();
        QJMainNewActivity.start(owner.hostActivity, false);
    }
}
