// Stand-in for the Tencent Xinge push SDK custom notification style (com.tencent.android.tpush.XGCustomPushNotificationBuilder).
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
}
