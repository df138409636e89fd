/*
 * Supplies the app ids and keys for WeChat, Weibo and QQ and gives the three platforms the codes
 * 1, 2 and 3; both the share and login wrappers pass a new instance to their base classes.
 */
package com.obdarex.mentor.helper;

import com.obdarex.share.platform.ShareConfig;

public class WeChatShareConfig extends ShareConfig {

    public WeChatShareConfig(){
        setWeChatAppId("YOUR_WECHAT_APP_ID");
        setWeChatPlatformCode("1");
        setWeiboAppKey("YOUR_WEIBO_APP_KEY");
        setWeiboPlatformCode("2");
        setQqAppId("YOUR_QQ_APP_ID");
        setQqPlatformCode("3");
    }
}
