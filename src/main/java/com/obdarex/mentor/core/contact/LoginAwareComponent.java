/*
 * Base for components that follow the logged-in account. The constructor registers with
 * LoginUserDataSource; onAccountChanged stores the new uid while logged in and clears it on
 * logout. Subclasses override setCurrentAccountId and resetAccountId to react, and those run only
 * when the stored value actually changes.
 */
package com.obdarex.mentor.core.contact;

import android.text.TextUtils;

public abstract class LoginAwareComponent implements  LoginUserDataSource.OnAccountChangedListener {

    public String currentAccountId;

    public LoginAwareComponent(){
        LoginUserDataSource.getInstance().addListener(this);
    }

    protected void setCurrentAccountId(String accountId){
        currentAccountId = accountId;
    }

    protected void resetAccountId(){
        currentAccountId = null;
    }

    @Override
    public void onAccountChanged(UserAccount account) {
        if(LoginUserDataSource.getInstance().isLoggedIn()) {
            if(!TextUtils.equals(account.uid, currentAccountId)) {
                setCurrentAccountId(account.uid);
            }

        }else{
            if(!TextUtils.isEmpty(currentAccountId))
                resetAccountId();
        }
    }


}
