/*
 * Auth callback that turns a completed QQ or Sina authorization into a login request on the
 * activity; the cancel and error callbacks do nothing.
 */
package com.obdarex.mentor.activity;

import com.obdarex.social.share.listener.ShareAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ThirdPartLoginListener implements ShareAuthListener {

    final ThirdPartLoginActivity activity;

    ThirdPartLoginListener(ThirdPartLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        long expiresAt = 0;
        try {
            // A missing or non-numeric expires_in leaves expiresAt at 0, and this one value fills
            // both expiry arguments below.
            expiresAt = data.get("expires_in") != null ? Long
                    .valueOf(data.get("expires_in")) : 0;
        } catch (Exception e) {
        }
        // QQ logs in as type 2 with its openid and no refresh token; any platform other than QQ or
        // Sina is ignored.
        if (platform == SHARE_MEDIA.QQ) {
            activity.requestThirdPartLogin(2, null, data.get("access_token"),
                    expiresAt, null, expiresAt, data.get("openid"));
        } else if (platform == SHARE_MEDIA.SINA) {
            // Sina logs in as type 3 and also passes its refresh_token and uid.
            activity.requestThirdPartLogin(3, null, data.get("access_token"),
                    expiresAt, data.get("refresh_token"), expiresAt, data.get("uid"));
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
    }

}
