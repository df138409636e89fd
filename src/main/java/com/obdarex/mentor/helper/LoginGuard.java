/*
 * Guards actions that need a signed-in user: it returns true when the shared LoginUserDataSource
 * reports a login, and otherwise opens ThirdPartLoginActivity from the given context and returns
 * false.
 */
package com.obdarex.mentor.helper;

import android.content.Context;

import com.obdarex.mentor.activity.ThirdPartLoginActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

public class LoginGuard {
    public static boolean ensureLoggedIn(Context ctx){
        LoginUserDataSource userDataSource   =    LoginUserDataSource.getInstance();
        boolean loggedIn = false;
        if (userDataSource.isLoggedIn()) {
            loggedIn = true;
        } else {
            ThirdPartLoginActivity.start(ctx);
        }
        return loggedIn;
    }
}
