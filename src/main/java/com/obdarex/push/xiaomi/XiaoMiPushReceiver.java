/*
 * Receives Xiaomi push SDK events but acts only on command results. When a register command
 * succeeds, it reads the registration id from MiPushClient and hands it to the stored callback;
 * every other event is ignored.
 */
package com.obdarex.push.xiaomi;

import android.content.Context;

import com.obdarex.push.PushCallback;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiPushReceiver extends PushMessageReceiver {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Static, so every receiver instance the system creates shares it; while it is null,
     * registration results are dropped.
     */
    private static PushCallback mCallback;

    protected static void setPushCallback(PushCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // A result code of 0 counts as success, and the id is read from MiPushClient rather than
        // from the message.
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0L && mCallback != null) {
            mCallback.onTokenReceived(MiPushClient.getRegId(context));
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
