/*
 * Parses the JSON payload of a notice message into a type, a uid and a nickname. JyMessage builds
 * it lazily for type 17. Null or empty content leaves every field at its default. Malformed JSON
 * is logged, and the fields stay at their defaults. Only the type has a getter.
 */
package com.obdarex.mentor.core.db.entity;

import android.text.TextUtils;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {

    private int type;
    private long uid;
    private String nickname;

    public NoticeInfo(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject job = new JSONObject(content);
                type = job.optInt("type");
                uid = job.optLong("uid");
                nickname = JsonUtils.getString(job, "nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getType() {
        return type;
    }
}
