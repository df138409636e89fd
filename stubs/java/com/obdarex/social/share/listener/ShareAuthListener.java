// Stand-in for the maker's social sign-in wrapper listener (com.obdarex.social.share.listener.ShareAuthListener), not published.
package com.obdarex.social.share.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of a third-party sign-in. action is the kind of request that was made (0: authorise).
 */
public interface ShareAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
