// Stand-in for the Xiaomi push SDK message (com.xiaomi.mipush.sdk.MiPushMessage). The stand-in delivers no
// messages and the app reads nothing from one, so it has no members.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
