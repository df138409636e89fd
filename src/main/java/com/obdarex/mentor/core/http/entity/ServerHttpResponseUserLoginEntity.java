/*
 * Reads a login response after the base class's parseData has run. It stores the user id, the
 * access token, the refresh token, both expiry values, a new-user flag and, when present, the
 * user's profile under "info".
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponseUserLoginEntity extends ServerHttpResponseEntity {

    private String uid;
    private String token;
    private long accessExpiresIn;
    private String refreshToken;
    private long refreshExpiresIn;
    private boolean isNew;
    private String info;
    private ContactInfo userInfo;

    public ServerHttpResponseUserLoginEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {

        super.parseData(object);

        uid = JsonUtils.getString(object, "uid");
        token = JsonUtils.getString(object, "token");
        // optBoolean gives false when "new" is missing, and the two expiry reads below give 0 in
        // the same case.
        isNew = object.optBoolean("new");
        accessExpiresIn = object.optLong("accessExpiresIn");
        refreshExpiresIn = object.optLong("refreshExpiresIn");
        refreshToken = JsonUtils.getString(object, "refreshToken");
        // "info" is kept twice, once as its raw text through JsonUtils and once as a ContactInfo
        // built from the same object; both stay null when the key is absent.
        if (object.has("info")) {
            info = JsonUtils.getString(object, "info");
            userInfo = new ContactInfo(object.optJSONObject("info"));
        }
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getAccessExpiresIn() {
        return accessExpiresIn;
    }

    public long getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getInfo() {
        return info;
    }

    public ContactInfo getUserInfo() {
        return userInfo;
    }
}
