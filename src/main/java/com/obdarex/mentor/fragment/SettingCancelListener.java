/*
 * Closes a settings dialog without doing anything else.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

/**
 * 设置界面取消事件监听
 */
class SettingCancelListener implements DialogInterface.OnClickListener {

    final SettingFragment owner;

    SettingCancelListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner is not used here.
        dialog.cancel();
    }
}
