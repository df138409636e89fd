/*
 * Contract for a push service; each call receives the PushClient that supplies the context and
 * callback.
 */
package com.obdarex.push;

public interface PushProvider {

    void register(PushClient client);

    void unregister(PushClient client);

    void setNotificationEnabled(PushClient client, boolean enabled);
}
