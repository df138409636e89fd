/*
 * Handles WeChat SDK responses. A successful pay response (type 5, errCode 0) triggers a local
 * broadcast with the pay-success action and no extras. Every response then goes to the parent
 * callback activity, and any exception from it is logged before the activity finishes.
 */
package com.obdarex.mentor.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdarex.mentor.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXPayEntryActivity extends WXCallbackActivity {
    public String TAG = "WXPayEntryActivity";

    @Override
    public void onResp(BaseResp resp) {
        // type 5: pay response
        if (resp.getType() == 5 && resp.errCode == 0) {
            Intent intent = new Intent("com.obdarex.withu.paysuccess");
            LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent);
        }
        try {
            super.onResp(resp);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            if (!isFinishing()) finish();
        }
    }
}
