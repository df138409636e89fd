// Stand-in for the Tencent Xinge push SDK receiver base class (com.tencent.android.tpush.XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the SDK's registration broadcast (see XGPushManager) to onRegisterResult; errorCode 0 is
 * success.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only registration is handled; the SDK's receiver also reports messages, taps and
        // unregistering.
        if (intent != null && "register".equals(intent.getStringExtra("operation"))) {
            onRegisterResult(context, intent.getIntExtra("errorCode", -1),
                    new XGPushRegisterResult(intent.getStringExtra("token")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);
}
