// Stand-in for the maker's WeChat pay wrapper (com.obdarex.share.base.WeixinPayHelper), not published.
package com.obdarex.share.base;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat pay as the share manager offers it. The result of a payment does not come back here: the
 * WeChat client answers through the app's wxapi.WXPayEntryActivity.
 */
public interface WeixinPayHelper {

    boolean isClientInstalled(Context context, SHARE_MEDIA platform);

    void sendPayReq(PayReq req);
}
