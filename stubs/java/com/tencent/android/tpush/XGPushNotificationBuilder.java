// Stand-in for the Tencent Xinge push SDK notification style (com.tencent.android.tpush.XGPushNotificationBuilder).
package com.tencent.android.tpush;

/**
 * Icons of the notifications the push service shows.
 */
public abstract class XGPushNotificationBuilder {
    protected int largeIcon;
    protected Integer icon;

    public XGPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public XGPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }
}
