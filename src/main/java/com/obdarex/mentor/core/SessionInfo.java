/*
 * Keeps one shared set of session values that callers write through the setters and read back
 * through the getters. Nothing here validates, derives or combines them, so each getter returns
 * exactly what the last matching setter stored.
 */
package com.obdarex.mentor.core;

/**
 * Process-wide holder for the current session's gateway version, device id, client version,
 * channel id and device type. Until set, gwVersion is 0 and the strings are null.
 */
public class SessionInfo {
    private static SessionInfo instance = null;

    private int gwVersion = 0;
    private String deviceId;
    private String clientVersion;
    private String channelId;
    private String deviceType;

    private SessionInfo() {
    }

    public static SessionInfo getInstance() {
        // The object is built on the first getInstance call rather than at class load. Every later
        // call returns that same object, so a value set through one caller is visible to all
        // others.
        if ( instance == null ) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public int getGwVersion() {
        return gwVersion;
    }

    public void setGwVersion(int gwVersion) {
        this.gwVersion = gwVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
