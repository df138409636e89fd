/*
 * Handles WeChat SDK responses. When a send-auth response succeeds and its state is "bind", the
 * code goes to PaymentManager to bind the account. Otherwise the code is broadcast locally under
 * the auth-success action, in the key_contents extra. Every response then goes to the parent
 * callback activity; if that throws, the error is logged and the activity finishes.
 */
package com.obdarex.mentor.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdarex.mentor.core.http.chapterpublish.PaymentManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    public String TAG = "WXEntryActivity";

    @Override
    public void onResp(BaseResp resp) {

        // type 1: send-auth response
        if (resp.getType() == 1 && resp.errCode == 0) {

            // The cast relies on the type 1 check above; errCode 0 is the success code.
            String code = ((SendAuth.Resp) resp).code;


            //绑定
            if (((SendAuth.Resp) resp).state != null && ((SendAuth.Resp) resp).state.equals("bind")) {
                PaymentManager.getInstance().bindWeixin(code);
            } else {
                Intent intent = new Intent("com.obdarex.withu.weixinauthsuccess");
                intent.putExtra("key_contents", code);
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
            }
        }

        try {
            super.onResp(resp);
        } catch (Exception e) {
            com.obdarex.mentor.util.Logger.error(TAG, e.toString());
            // The isFinishing check avoids calling finish twice when the parent's handling fails.
            if (!isFinishing()) finish();
        }
    }
}
