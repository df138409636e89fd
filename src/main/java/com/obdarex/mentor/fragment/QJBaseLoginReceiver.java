/*
 * Passes login state broadcasts to the owning base fragment's onStateChanged, with the login flag
 * and user info.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

/**
 * 基本碎片界面登录状态广播接收器
 */
class QJBaseLoginReceiver extends LoginReceiver {

    final QJBaseFragment owner;

    QJBaseLoginReceiver(QJBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin, ContactInfo userInfo) {
        owner.onStateChanged(isLogin, userInfo);
    }
}
