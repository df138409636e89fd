// Stand-in for the Tencent Xinge push SDK (com.tencent.android.tpush.XGPushManager).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Registering makes a token from the package and the device, keeps it, and reports it to the app's
 * XGPushBaseReceiver with the broadcast "com.tencent.android.tpush.action.FEEDBACK" (the receiver
 * must be declared with that action). A tapped notification opens an activity whose intent carries
 * the custom content under the extra "custom_content"; onActivityStarted reads it.
 */
public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";

    private static XGPushNotificationBuilder defaultBuilder;

    /**
     * Unlike the Xinge SDK, which registers with Tencent's push servers, this stub contacts no
     * server and cannot fail: the broadcast always carries errorCode 0.
     */
    public static void registerPush(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes(("xinge:" + context.getPackageName() + ":" + androidId).getBytes())
                .toString().replace("-", "");
        prefs(context).edit().putString("token", token).commit();
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "registered, token " + token);
        }
        Intent intent = new Intent("com.tencent.android.tpush.action.FEEDBACK");
        intent.setPackage(context.getPackageName());
        intent.putExtra("operation", "register");
        intent.putExtra("errorCode", 0);
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("token").commit();
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "unregistered");
        }
    }

    /** The builder last set as the default, or null when none was set. */
    public static XGPushNotificationBuilder getDefaultNotificationBuilder(Context context) {
        return defaultBuilder;
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** The notification tap that opened this activity, or null when it was not opened by one. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra("custom_content")) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra("custom_content"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
