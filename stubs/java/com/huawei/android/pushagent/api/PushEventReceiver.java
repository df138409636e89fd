// Stand-in for the Huawei push SDK receiver base class (com.huawei.android.pushagent.api.PushEventReceiver).
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the token of the SDK's registration broadcast (see PushManager) to onToken.
 */
public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("device_token")) {
            Bundle extras = intent.getExtras();
            onToken(context, intent.getStringExtra("device_token"), extras);
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);
}
