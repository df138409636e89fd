// Stand-in for the maker's third-party sign-in wrapper over the Umeng social SDK
// (com.obdarex.share.platform.BaseSocialAuth), not published.
package com.obdarex.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.obdarex.mentor.view.LoadingDialog;
import com.obdarex.social.share.listener.ShareAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ and Weibo sign-ins answer the auth listener on the main thread with ids and tokens made from
 * the app's platform id and package. WeChat sign-in is answered by the WeChat client through the
 * app's wxapi.WXEntryActivity with a SendAuth code; authorize() then share() asks WeChat for a
 * code with the state "bind" (binding the wallet), loginWeixin() for a plain sign-in code.
 */
public class BaseSocialAuth {
    /** Lifetime of the tokens handed out, in seconds (90 days). */
    private static final String EXPIRES_IN = String.valueOf(90L * 24 * 3600);

    protected final Activity activity;
    protected final ShareConfig config;
    private ShareAuthListener authListener;
    private LoadingDialog loadingDialog;
    private SHARE_MEDIA authorizing;

    public BaseSocialAuth(Activity activity, ShareConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void setAuthListener(ShareAuthListener authListener) {
        this.authListener = authListener;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void loginQQ() {
        oauth(SHARE_MEDIA.QQ);
    }

    public void loginWeixin() {
        requestWeixinCode(null);
    }

    public void loginSina() {
        oauth(SHARE_MEDIA.SINA);
    }

    public boolean isAppInstalled(Activity activity, SHARE_MEDIA platform) {
        return WeixinClient.installed;
    }

    /**
     * The platform clients of this stand-in answer on the main thread, not through an activity
     * result, so there is nothing to collect here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Gets ready to authorise with the platform; false when its client is missing. share() sends
     * the request.
     */
    public boolean authorize(Activity activity, SHARE_MEDIA platform) {
        if (!WeixinClient.installed) {
            return false;
        }
        authorizing = platform;
        return true;
    }

    public void share() {
        SHARE_MEDIA platform = authorizing;
        authorizing = null;
        if (platform == SHARE_MEDIA.WEIXIN) {
            requestWeixinCode("bind");
        } else if (platform != null) {
            oauth(platform);
        }
    }

    private void requestWeixinCode(String state) {
        if (!WeixinClient.installed) {
            return;
        }
        String code = WeixinClient.digest(config.weChatAppId + ":" + activity.getPackageName() + ":" + System.nanoTime());
        WeixinClient.answer(activity, "WXEntryActivity", 1, 0, code, state);
    }

    private void oauth(final SHARE_MEDIA platform) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        final String appId = platform == SHARE_MEDIA.QQ ? config.qqAppId : config.weiboAppKey;
        WeixinClient.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (authListener == null) {
                    return;
                }
                if (!WeixinClient.installed) {
                    authListener.onError(platform, 0, new IllegalStateException(platform + " client not installed"));
                    return;
                }
                String uid = WeixinClient.digest(platform + ":" + appId + ":" + activity.getPackageName());
                String token = WeixinClient.digest(uid + ":" + System.currentTimeMillis());
                Map<String, String> data = new HashMap<>();
                data.put("access_token", token);
                data.put("expires_in", EXPIRES_IN);
                if (platform == SHARE_MEDIA.QQ) {
                    data.put("openid", uid);
                } else {
                    data.put("uid", uid);
                    data.put("refresh_token", WeixinClient.digest(token + ":refresh"));
                }
                authListener.onComplete(platform, 0, data);
            }
        });
    }
}
