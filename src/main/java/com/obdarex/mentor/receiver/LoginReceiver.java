/*
 * Listens for broadcasts and reacts only to the user-info-change action. On that action it reads
 * the current login flag and user object from the LoginUserDataSource singleton and passes both to
 * the subclass.
 */
package com.obdarex.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

/**
 * 登录监控广播接收器
 *
 */
public abstract class LoginReceiver extends BroadcastReceiver {

    // 1、通过继承BroadcastReceiver，并重写onReceive()方法来实现接收广播消息；
    @Override
    public void onReceive(Context context, Intent intent) {
        // 2、系统根据Intent中的action（动作）传递给系统中所有已经注册过的BroadcastReceiver
        if (intent.getAction().equals("com.obdarex.mentor.userinfochange")) {
            onLoginStateChanged(LoginUserDataSource.getInstance().isLoggedIn(), LoginUserDataSource.getInstance().getUserInfoObject());
        }
    }

     /**
      * Subclasses implement this; both values are read from the data source when the broadcast
      * arrives, not taken from the intent's extras.
      */
     public abstract void onLoginStateChanged(boolean isLogin, ContactInfo contactInfo);

}
