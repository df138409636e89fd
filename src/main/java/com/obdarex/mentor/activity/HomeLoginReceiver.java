/*
 * Rebuilds the home header on every login state change, for both login and logout; the info
 * argument is not used.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

class HomeLoginReceiver extends LoginReceiver {
    final HomeActivity activity;

    HomeLoginReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn, ContactInfo info) {
        activity.initHeader();
    }

}
