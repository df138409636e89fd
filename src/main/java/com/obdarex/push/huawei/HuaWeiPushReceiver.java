/*
 * Receives the push token from the Huawei push agent and passes it to a single PushCallback, which
 * must be installed through setPushCallback first for the token to be kept.
 */
package com.obdarex.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.obdarex.push.PushCallback;

public class HuaWeiPushReceiver extends PushEventReceiver {

    /**
     * Static, so one callback is shared by all receiver instances and the last register call wins.
     * It is null until set.
     */
    private static PushCallback mCallback;

    /**
     * Protected, so only this package and subclasses can install the callback.
     */
    protected static void setPushCallback(PushCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // With a null callback the token is dropped.
        if (mCallback != null) {
            mCallback.onTokenReceived(token);
        }
    }
}
