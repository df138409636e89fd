/*
 * Holds one user who liked a chapter, parsed from a like list entry. It sets no type, so its type
 * stays 0.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import android.text.TextUtils;

import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class LikeUser extends BaseEntry {

    public LikeUser() {}

    public LikeUser(JSONObject body) {
        setUid(JsonUtils.optString(body, "uid"));
        setNick(JsonUtils.optString(body, "nick"));
        setAvatar(JsonUtils.optString(body, "avatar"));
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        if (!(o instanceof LikeUser)) {
            isEquals = false;
        } else {
            LikeUser likeUser = (LikeUser) o;
            // Users match by uid alone, and TextUtils.equals treats two null uids as equal.
            isEquals = TextUtils.equals(this.getUid(), likeUser.getUid());
        }
        return isEquals;
    }
}
