/*
 * Refreshes the user info screen whenever a login state broadcast arrives.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

/**
 * 用户信息界面登录状态接收器
 */
class UserInfoLoginReceiver extends LoginReceiver {

    final UserInfoFragment owner;

    UserInfoLoginReceiver(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin, ContactInfo userInfo) {
        // Both the login flag and userInfo are ignored; the fragment reads the current state
        // itself.
        owner.refreshUserView();
    }
}
