/*
 * A BaseShareManager set up with WeChatShareConfig, which ShareHelper uses for WeChat, Weibo and
 * QQ shares.
 */
package com.obdarex.mentor.helper;

import android.content.Context;

import com.obdarex.share.platform.BaseShareManager;

public class WeChatShare extends BaseShareManager {
    public WeChatShare(Context context) {
       super(context, new WeChatShareConfig());
    }
}
