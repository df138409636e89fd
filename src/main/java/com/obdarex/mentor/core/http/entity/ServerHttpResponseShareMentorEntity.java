/*
 * Reads a mentor share response: a link from "shareUrl" and a token from the short key "at", both
 * kept as strings for the getters.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponseShareMentorEntity extends ServerHttpResponseEntity {

    private String shareUrl;
    private String accessToken;

    public ServerHttpResponseShareMentorEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject object) {

        shareUrl = JsonUtils.getString(object, "shareUrl");
        // The JSON key is "at", while the field and getter use the name accessToken.
        accessToken = JsonUtils.getString(object, "at");
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
