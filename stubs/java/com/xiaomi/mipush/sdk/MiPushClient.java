// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Registering makes a registration id from the app id, the package and the device, keeps it, and
 * reports the "register" command to the app's PushMessageReceiver with the broadcast
 * "com.xiaomi.mipush.RECEIVE_MESSAGE" (the receiver must be declared with that action).
 */
public class MiPushClient {

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appId + ":" + context.getPackageName() + ":" + androidId;
        // The id is made on the device as a dashless name-based UUID of appId, package and
        // ANDROID_ID, so it is the same every time; Xiaomi's servers issue the real one, and
        // appKey is unused.
        String regId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        prefs(context).edit().putString("regId", regId).commit();
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putExtra("resultCode", 0L);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").commit();
    }

    /** The id of the last registration, or null when not registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
