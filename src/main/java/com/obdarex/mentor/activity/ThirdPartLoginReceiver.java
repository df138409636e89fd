/*
 * Broadcast receiver that starts a type 1 login from the key_contents string in the intent; a null
 * intent or one without that extra is ignored, and the token arguments are passed as null or 0.
 */
package com.obdarex.mentor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThirdPartLoginReceiver extends BroadcastReceiver{

    final ThirdPartLoginActivity activity;

    ThirdPartLoginReceiver(ThirdPartLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("key_contents")) {
            String messages = intent.getStringExtra("key_contents");
            activity.requestThirdPartLogin(1, messages, null, 0, null, 0, null);
        }
    }
}
