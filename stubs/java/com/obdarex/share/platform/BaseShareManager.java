// Stand-in for the maker's share wrapper over the Umeng social SDK (com.obdarex.share.platform.BaseShareManager),
// not published. It also offers WeChat pay.
package com.obdarex.share.platform;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdarex.share.base.WeixinPayHelper;
import com.obdarex.share.model.ShareContent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares go to the platform clients, which report the result with a toast. A payment is answered by
 * the WeChat client through the app's wxapi.WXPayEntryActivity: unpaid (user cancel, -2) unless a
 * test has called setPaidForTest(true), then paid (0).
 */
public class BaseShareManager implements WeixinPayHelper {
    protected final Context context;
    protected final ShareConfig config;

    public BaseShareManager(Context context, ShareConfig config) {
        this.context = context;
        this.config = config;
    }

    /** For tests: whether the platform clients count as installed (default true). */
    public static void setClientInstalledForTest(boolean installed) {
        WeixinClient.installed = installed;
    }

    /** For tests: whether WeChat pay answers paid (default false, unpaid). */
    public static void setPaidForTest(boolean paid) {
        WeixinClient.paid = paid;
    }

    public void shareToWeibo(Context context, ShareContent content) {
        share(context, SHARE_MEDIA.SINA, content);
    }

    public void shareToWeChat(Context context, ShareContent content, boolean timeline) {
        share(context, timeline ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, content);
    }

    public void shareToQQ(Context context, ShareContent content) {
        share(context, SHARE_MEDIA.QQ, content);
    }

    public void shareToQzone(Context context, ShareContent content) {
        share(context, SHARE_MEDIA.QZONE, content);
    }

    private void share(final Context context, final SHARE_MEDIA platform, ShareContent content) {
        final boolean sent = WeixinClient.installed && content != null;
        WeixinClient.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, sent ? "Shared to " + platform : "Share to " + platform + " failed",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean isClientInstalled(Context context, SHARE_MEDIA platform) {
        return WeixinClient.installed;
    }

    /**
     * A request missing any of the signed fields is refused by the client and never answered.
     */
    @Override
    public void sendPayReq(PayReq req) {
        if (!WeixinClient.installed || TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId)
                || TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.packageValue)
                || TextUtils.isEmpty(req.sign)) {
            return;
        }
        WeixinClient.answer(context, "WXPayEntryActivity", 5, WeixinClient.paid ? 0 : -2, null, null);
    }
}
