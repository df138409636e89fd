/*
 * Maps PushClient calls onto Huawei's PushManager. Register stores the client's callback on
 * HuaWeiPushReceiver before it requests a token, so the receiver can deliver that token.
 * Unregister deregisters the token, and notification toggling is passed straight through.
 */
package com.obdarex.push.huawei;

import com.huawei.android.pushagent.api.PushManager;
import com.obdarex.push.PushClient;
import com.obdarex.push.PushProvider;

public class HuaweiPushProvider implements PushProvider {
    @Override
    public void register(PushClient client) {
        HuaWeiPushReceiver.setPushCallback(client.getCallback());
        PushManager.requestToken(client.getContext());
    }

    @Override
    public void unregister(PushClient client) {
        PushManager.deregisterToken(client.getContext(), "");
    }

    @Override
    public void setNotificationEnabled(PushClient client, boolean enabled) {
        PushManager.enableReceiveNotifyMsg(client.getContext(), enabled);
    }
}
