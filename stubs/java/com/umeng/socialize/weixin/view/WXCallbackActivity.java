// Stand-in for the Umeng social SDK's WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * The WeChat client answers a request by starting the app's wxapi.WXEntryActivity or
 * wxapi.WXPayEntryActivity, which extend this class. The answer travels in the intent extras
 * "wx_resp_type", "wx_resp_err_code" and, for an auth answer (type 1), "wx_resp_code" and
 * "wx_resp_state" (see com.obdarex.share.platform.WeixinClient). Each answer is turned into a
 * BaseResp and handed to onResp.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("wx_resp_type")) {
            finish();
            return;
        }
        final int type = intent.getIntExtra("wx_resp_type", 0);
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("wx_resp_code");
            auth.state = intent.getStringExtra("wx_resp_state");
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra("wx_resp_err_code", -1);
        onResp(resp);
    }

    /**
     * The answer has been delivered; the callback page closes.
     */
    public void onResp(BaseResp resp) {
        // This only closes the page. Umeng's onResp first passes the answer to its WeChat handler,
        // which reports the share or login result, so subclasses here must handle the answer
        // themselves before calling super.
        if (!isFinishing()) {
            finish();
        }
    }
}
