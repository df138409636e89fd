/*
 * Reads a token refresh response after the base class's parseData has run, storing the user id as
 * a number along with the new access and refresh tokens and their expiry values.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseUserRefreshEntity extends ServerHttpResponseEntity {

    private long uid;
    private String accessToken;
    private long accessExpiresIn;
    private String refreshToken;
    private long refreshExpiresIn;

    public ServerHttpResponseUserRefreshEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        super.parseData(object);
        // optLong gives 0 for a missing or non-numeric "uid", as do the two expiry reads below.
        uid = object.optLong("uid");
        accessExpiresIn = object.optLong("accessExpiresIn");
        refreshExpiresIn = object.optLong("refreshExpiresIn");
        // optString returns an empty string, not null, when the key is missing, so an absent token
        // cannot be told apart by a null check.
        accessToken = object.optString("accessToken");
        refreshToken = object.optString("refreshToken");
    }

    public long getAccessExpiresIn() {
        return accessExpiresIn;
    }

    public long getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
