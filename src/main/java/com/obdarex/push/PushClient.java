/*
 * Holds the context and token callback for one push registration. It forwards register, unregister
 * and notification toggling to the chosen PushProvider and passes itself along, so the provider
 * can read the context and callback.
 */
package com.obdarex.push;

import android.content.Context;

public class PushClient {
    private Context context;
    private PushProvider provider;
    private PushCallback callback;

    public PushClient(Context context, PushProvider provider, PushCallback callback) {
        this.context = context;
        this.provider = provider;
        this.callback = callback;
    }

    /**
     * The token reaches getCallback only through the provider's own receiver, so onTokenReceived
     * cannot fire before this call.
     */
    public void register() {
        this.provider.register(this);
    }

    public void unregister() {
        this.provider.unregister(this);
    }

    public PushCallback getCallback() {
        return this.callback;
    }

    public Context getContext() {
        return this.context;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.provider.setNotificationEnabled(this, enabled);
    }
}
