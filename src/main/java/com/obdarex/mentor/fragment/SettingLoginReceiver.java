/*
 * Updates the settings screen's login-dependent views when a login state broadcast arrives.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

/**
 * 设置界面登录状态广播接收器
 */
class SettingLoginReceiver extends LoginReceiver {

    final SettingFragment owner;

    SettingLoginReceiver(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin, ContactInfo userInfo) {
        // Only the login flag is used; userInfo is ignored.
        owner.updateLoginViews(isLogin);
    }
}
