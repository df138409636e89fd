package com.obdarex.mentor.core;

/**
 * Process-wide holder for the current session's access id, token, device id, secret and extra
 * string. Until set, accessId is 0 and the strings are null.
 */
public class SessionInfo {
    private static SessionInfo instance = null;

    private int accessId = 0;
    private String token;
    private String deviceId;
    private String secret;
    private String extra;

    private SessionInfo() {
    }

    /**
     * Creates the single instance on the first call and returns the same one after that.
     */
    public static SessionInfo getInstance() {
        if ( instance == null ) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public int getAccessId() {
        return accessId;
    }

    public void setAccessId(int accessId) {
        this.accessId = accessId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
