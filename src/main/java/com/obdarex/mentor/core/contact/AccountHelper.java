/*
 * Turns login results into a UserAccount, or a blank one on logout, and hands it to
 * LoginUserDataSource.updateAccount, which persists it, reloads the in-memory account and notifies
 * receivers.
 */
package com.obdarex.mentor.core.contact;

import com.obdarex.mentor.core.storage.PreferenceManager;

public class AccountHelper {
    public static void storeAccount(String uid, String token, String devId, boolean newUser, long
            accessExpiresIn, long refreshExpiresIn, String refreshToken, int userType, String userInfo) {
        UserAccount account = new UserAccount();
        account.uid = uid;
        account.devId = devId;
        account.token = token;
        // UserAccount.newUser is an int, so true is stored as 1 and false as 0.
        account.newUser = newUser ? 1 : 0;
        account.accessExpiresIn = accessExpiresIn;
        account.refreshExpiresIn = refreshExpiresIn;
        account.refreshToken = refreshToken;
        account.userType = userType;
        account.userInfo = userInfo;
        LoginUserDataSource.getInstance().updateAccount(account);
    }

    public static void clearAccount() {
        UserAccount account = new UserAccount();
        account.reset();
        LoginUserDataSource.getInstance().updateAccount(account);
        // This runs after updateAccount, so the account entry just saved is erased together with
        // every other key in the same preference file.
        PreferenceManager.getInstance().clear();
    }
}
