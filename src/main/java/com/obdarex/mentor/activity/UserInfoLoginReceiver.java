/*
 * Login receiver that switches the user info screen's fragment on every login state change,
 * passing true after a login and false after a logout.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

class UserInfoLoginReceiver extends LoginReceiver {

    final UserInfoActivity activity;

    UserInfoLoginReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChanged(boolean bLogin, ContactInfo info) {
        activity.switchFragment(bLogin);
    }
}
