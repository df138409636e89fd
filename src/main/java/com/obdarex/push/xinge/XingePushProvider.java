/*
 * Maps PushClient calls onto the Tencent XG push SDK. Register turns off SDK debug output, stores
 * the callback on XinGePushReceiver and starts registration, then sets the notification icons from
 * PushResources on the default notification builder. Unregister stops push, and notification
 * toggling does nothing.
 */
package com.obdarex.push.xinge;

import com.obdarex.push.PushClient;
import com.obdarex.push.PushProvider;
import com.obdarex.push.PushResources;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;

public class XingePushProvider implements PushProvider {

    @Override
    public void register(PushClient client) {
        XGPushConfig.enableDebug(client.getContext(), false);
        // The callback is stored before registration starts, so a token the receiver gets can be
        // handed on.
        XinGePushReceiver.setPushCallback(client.getCallback());
        XGPushManager.registerPush(client.getContext());
        configureNotification(client);
    }

    @Override
    public void unregister(PushClient client) {
        XGPushManager.unregisterPush(client.getContext());
    }

    @Override
    public void setNotificationEnabled(PushClient client, boolean enabled) {

    }

    private void configureNotification(PushClient client) {
        XGPushNotificationBuilder builder = XGPushManager.getDefaultNotificationBuilder(client.getContext()
                .getApplicationContext());
        // If the SDK has no default builder, a new custom builder is used, so the icons are
        // applied in either case.
        if (builder == null) {
            builder = new XGCustomPushNotificationBuilder();
        }
        builder.setNotificationLargeIcon(PushResources.Icons.largeIcon);
        builder.setIcon(PushResources.Icons.smallIcon);
        // The configured builder becomes the default for later notifications.
        XGPushManager.setDefaultNotificationBuilder(client.getContext(), builder);
    }

}
