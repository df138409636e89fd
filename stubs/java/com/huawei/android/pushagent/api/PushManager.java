// Stand-in for the Huawei push SDK (com.huawei.android.pushagent.api.PushManager).
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A token is made from the package and the device, kept, and reported to the app's
 * PushEventReceiver with the broadcast "com.huawei.android.push.intent.REGISTRATION" (the receiver
 * must be declared with that action).
 */
public class PushManager {

    private static final String PREFS = "huawei_push_stand_in";

    public static void requestToken(Context context) {
        // The token is derived here from the package and ANDROID_ID and broadcast at once, while
        // the SDK obtains it from Huawei's push service.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes(("huawei:" + context.getPackageName() + ":" + androidId).getBytes())
                .toString().replace("-", "");
        prefs(context).edit().putString("token", token).commit();
        Intent intent = new Intent("com.huawei.android.push.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", token);
        context.sendBroadcast(intent);
    }

    /** Drops the kept token; the app passes "" for "the current one". */
    public static void deregisterToken(Context context, String token) {
        prefs(context).edit().remove("token").commit();
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        prefs(context).edit().putBoolean("notifyEnabled", enable).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
