/*
 * Maps PushClient calls onto MiPushClient. Register stores the callback on XiaoMiPushReceiver
 * before it starts registration, so the receiver can deliver the id. Unregister stops push, and
 * notification toggling does nothing.
 */
package com.obdarex.push.xiaomi;

import com.obdarex.push.PushClient;
import com.obdarex.push.PushProvider;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushProvider implements PushProvider {
    @Override
    public void register(PushClient client) {
        XiaoMiPushReceiver.setPushCallback(client.getCallback());
        MiPushClient.registerPush(client.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public void unregister(PushClient client) {
        MiPushClient.unregisterPush(client.getContext());
    }

    @Override
    public void setNotificationEnabled(PushClient client, boolean enabled) {

    }
}
