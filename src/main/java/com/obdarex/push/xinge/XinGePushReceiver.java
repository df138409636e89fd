/*
 * Receives XinGe push registration results and forwards the token of a successful one to a single
 * PushCallback that all receiver instances share. The callback has to be installed through
 * setPushCallback before a result arrives for its token to be kept.
 */
package com.obdarex.push.xinge;

import android.content.Context;

import com.obdarex.push.PushCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;

public class XinGePushReceiver extends XGPushBaseReceiver {

    /**
     * Static, so one callback is shared by all receiver instances and the last register call wins.
     * It is null until set.
     */
    private static PushCallback mCallback;

    protected static void setPushCallback(PushCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        // Only a successful registration reports the token. With a null callback the token is dropped.
        if (errorCode == 0 && mCallback != null) {
            // result is read only when errorCode is 0, the one value taken as success here.
            mCallback.onTokenReceived(result.getToken());
        }
    }
}
