/*
 * Social login helper: a BaseSocialAuth built with the WeChatShareConfig keys; each construction
 * also overwrites the static Umeng Config.REDIRECT_URL that the SDK reads.
 */
package com.obdarex.mentor.helper;

import android.app.Activity;

import com.obdarex.share.platform.BaseSocialAuth;
import com.umeng.socialize.Config;

public class ThirdPartyShare extends BaseSocialAuth {

    public ThirdPartyShare(Activity context) {
        super(context, new WeChatShareConfig());
        Config.REDIRECT_URL ="https://api.app.example/user/third_party/login";
    }

}
