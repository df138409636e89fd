// Stand-in for the Tencent Xinge push SDK settings (com.tencent.android.tpush.XGPushConfig).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    /** With debug on, the stand-in logs what it does. */
    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
