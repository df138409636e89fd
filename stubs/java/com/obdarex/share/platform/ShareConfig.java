// Stand-in for the maker's share wrapper settings (com.obdarex.share.platform.ShareConfig), not published.
package com.obdarex.share.platform;

/**
 * App ids and platform codes of the three platforms. The app subclasses it and fills it in its
 * constructor.
 */
public class ShareConfig {
    String weChatAppId;
    String weChatPlatformCode;
    String weiboAppKey;
    String weiboPlatformCode;
    String qqAppId;
    String qqPlatformCode;

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public void setWeChatPlatformCode(String weChatPlatformCode) {
        this.weChatPlatformCode = weChatPlatformCode;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    public void setWeiboPlatformCode(String weiboPlatformCode) {
        this.weiboPlatformCode = weiboPlatformCode;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setQqPlatformCode(String qqPlatformCode) {
        this.qqPlatformCode = qqPlatformCode;
    }
}
