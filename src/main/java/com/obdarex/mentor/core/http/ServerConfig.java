/*
 * Holds the server addresses the app uses, persists them through PreferenceManager as JSON and
 * refreshes them with a config request. A single instance is built on the first getInstance call.
 * It loads the saved JSON and falls back to built-in defaults for the env value when the saved
 * copy lacks ports or an h5 URL. requestConfig sends device and client details when the network is
 * up and the copy is at least 216 seconds old. onSuccess builds a new ServerConfigData from the
 * reply, stamps and saves it, and hands the upgrade part to UpgradeManager2.
 */
package com.obdarex.mentor.core.http;

import android.os.Build;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseConfigCommonsEntity;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.core.upgrade.ApkInstaller;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.SdkConfig;
import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig implements ResponseCallback {

    /**
     * 0: 线上
     * 1: 测试
     * 2: 开发
     */
    public static int env = 0;

    private static ServerConfig instance;

    /**
     * Fixed when the class loads, from env and the mentor.server system property; unlike the
     * config fields, it is never refreshed from the server.
     */
    private static String baseUrl;

    private ServerConfigData config;

    /**
     * Copied from config only in the constructor; a sync version received later is saved in config
     * but reaches this field only when a new instance is built.
     */
    private int msgSyncVer;

    /**
     * True from the moment a config request is sent until onSuccess or onError handles its reply;
     * while true, no new request starts.
     */
    private AtomicBoolean requesting;

    /**
     * Time in ms of the last successful update; zero makes the next requestConfig go out.
     */
    private long accessTime;

    private ServerConfig() {
        requesting = new AtomicBoolean(false);
        accessTime = PreferenceManager.getInstance().getLong("key_httpconfig_accesstime", 0L);
        config = ServerConfigData.fromJson(PreferenceManager.getInstance().getString("key_httpconfig", ""));
        // A saved copy without ports is discarded, and so is one without an h5 URL; the env
        // defaults are then saved with accessTime 0, so the next requestConfig fetches fresh data.
        // The env 2 defaults set no ports, so under env 2 this replacement happens on every load.
        if (config != null && TextUtils.isEmpty(config.ports)) {
            config = null;
        }
        if (config == null || TextUtils.isEmpty(config.h5Url)) {
            accessTime = 0;
            config = createDefaultConfig();
            config.msgSyncVer = 1;
            saveConfig();
        }
        msgSyncVer = config.msgSyncVer;
    }

    /**
     * The class monitor guards creation, so only one instance is built even when several threads
     * call this at once.
     */
    public static ServerConfig getInstance() {
        synchronized (ServerConfig.class) {
            if (instance == null) {
                instance = new ServerConfig();
            }
        }
        return instance;
    }

    static {
        // Runs once at class load, after env has its initial value 0, so changing env later does
        // not move baseUrl; the system property overrides the choice when it is set.
        if (env == 0) {
            baseUrl = "https://cs.corp-backend.example";
        } else if (env == 1) {
            baseUrl = "https://test-cs.corp-backend.example";
        } else if (env == 2) {
            baseUrl = "https://dev-cs.corp-backend.example";
        }
        // The start runner and the tests point this at the local stand-in server (stubs/server).
        baseUrl = System.getProperty("mentor.server", baseUrl);
    }

    /**
     * Built-in addresses for each env value; any other env value leaves every field null.
     */
    private static ServerConfigData createDefaultConfig() {
        ServerConfigData config = new ServerConfigData();
        if (env == 0) {
            config.requestUrl = "https://api.corp-backend.example";     //正常请求地址
            config.uploadUrl = "https://upload.corp-backend.example/upload";
            config.downloadUrl = "https://download.corp-backend.example";
            config.h5Url = "https://x.corp-backend.example";
            config.socketId = "203.0.113.1";  //socket
            config.port = "8080";
            config.ports = "80,443,14000,8080,8001";
            config.imageDownloadUrl = "http://i.media-cdn.example";
            config.videoDownloadUrl = "http://v.media-cdn.example";
            config.otherDownloadUrl = "http://o.media-cdn.example";
        } else if (env == 1) {
            config.requestUrl = "https://test-api.corp-backend.example";
            config.uploadUrl = "https://test-api.corp-backend.example/upload";
            config.downloadUrl = "https://test-api.corp-backend.example";
            config.h5Url = "https://test-api.corp-backend.example";
            config.socketId = "203.0.113.2";
            config.port = "8001";
            config.ports = "8001,14001";
            config.imageDownloadUrl = "http://i.media-cdn.example";
            config.videoDownloadUrl = "http://v.media-cdn.example";
            config.otherDownloadUrl = "http://o.media-cdn.example";
        } else if (env == 2) {
            config.requestUrl = "http://dev-cs.corp-backend.example";
            config.uploadUrl = "http://192.168.100.104:8333/priest-upload/upload";
            config.downloadUrl = "http://192.168.100.104:8333/priest-upload";
            config.h5Url = "https://dev-api.corp-backend.example";
            config.socketId = "192.168.100.107";
            config.port = "8001";
            config.imageDownloadUrl = "http://i.media-cdn.example";
            config.videoDownloadUrl = "http://v.media-cdn.example";
            config.otherDownloadUrl = "http://o.media-cdn.example";
        }

        return config;
    }

    /**
     * Takes the new copy whole, so fields the reply left empty replace the old values; an
     * uploadSize above 0 is also copied to SdkConfig.cacheSize.
     */
    private void updateConfig(ServerConfigData config) {
        if (this.config != null) {
            this.accessTime = System.currentTimeMillis();
            this.config = config;
            if (this.config.uploadSize > 0) {
                SdkConfig.cacheSize = this.config.uploadSize;
            }
            saveConfig();
        }
    }

    private void saveConfig() {
        // Both keys are written together so the saved time always describes the saved JSON.
        PreferenceManager.getInstance().put("key_httpconfig_accesstime", accessTime);
        PreferenceManager.getInstance().put("key_httpconfig", config == null ? "" : config.toJson());
    }

    private boolean isConfigExpired() {
        // 216000 ms is 216 seconds, so a copy stamped 200 seconds ago is still fresh and one
        // stamped 216 seconds ago is expired; while a request is pending this returns false.
        if (!requesting.get() && System.currentTimeMillis() - accessTime >= 216000L) {
            return true;
        }
        return false;
    }

    public void forceRefresh() {
        // Zeroing the time makes the copy count as expired, but a request that is already pending
        // still blocks a new one.
        accessTime = 0;
        requestConfig();
    }

    public void requestConfig() {
        if (NetworkUtils.isNetworkAvailable(MentorApplication.getContext()) && isConfigExpired()) {
            requesting.set(true);
            ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_CONFIG_COMMONS.ordinal());
            Map<String, Object> params = new HashMap<>();
            params.put("os", "Android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("deviceId", SessionInfo.getInstance().getDeviceId());
            params.put("clientVersion", SessionInfo.getInstance().getClientVersion());
            params.put("deviceType", SessionInfo.getInstance().getDeviceType());
            params.put("channelId", SessionInfo.getInstance().getChannelId());
            params.put("version", SessionInfo.getInstance().getClientVersion());
            params.put("gwVersion", SessionInfo.getInstance().getGwVersion());
            params.put("versionCode", ApkInstaller.getVersionCode(MentorApplication.getContext()));
            params.put("appCode", "mentor");
            entity.setRequestParams(params);
            // The reply comes back to this object's onSuccess or onError.
            HttpManager.send(null, entity, this);
        }
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized String getRequestUrl() {
        return config.requestUrl;
    }

    public synchronized String getUploadUrl() {
        return config.uploadUrl;
    }

    public synchronized String getImageDownloadUrl() {
        return config.imageDownloadUrl;
    }

    public synchronized String getVideoDownloadUrl() {
        return config.videoDownloadUrl;
    }

    public synchronized String getOtherDownloadUrl() {
        return config.otherDownloadUrl;
    }

    public synchronized String getSocketId() {
        return config.socketId;
    }

    public synchronized String getPorts() {
        return config.ports;
    }

    public synchronized ServerConfigData getConfig() {
        return config;
    }

    public synchronized int getMsgSyncVer() {
        return msgSyncVer;
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response) {
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CONFIG_COMMONS:
                // A non-zero result code keeps the old copy and only clears the requesting flag.
                if (response.getResultCode() == 0) {
                    ServerHttpResponseConfigCommonsEntity entity = (ServerHttpResponseConfigCommonsEntity) response;
                    ServerConfigData config = new ServerConfigData();
                    config.downloadUrl = entity.getDownloadServerUrl();
                    config.port = entity.getChatServerPort();
                    config.ports = entity.getChatServerPorts();
                    config.requestUrl = entity.getApiServerUrl();
                    config.h5Url = entity.getH5ServerUrl();
                    config.socketId = entity.getChatServerUrl();
                    config.uploadUrl = entity.getUploadServerUrl();
                    config.needHttpTrace = entity.getHttpTraceEnabled();
                    config.uploadSize = entity.getUploadSize();
                    config.imageDownloadUrl = entity.getImageUrl();
                    config.videoDownloadUrl = entity.getVideoUrl();
                    config.otherDownloadUrl = entity.getOtherUrl();
                    config.msgSyncVer = entity.getSyncVersion();
                    updateConfig(config);
                    Logger.e("config_debug","地址是"+ config.socketId+"  "+config.port);
                    UpgradeManager2.getInstance().handleNetworkParams(UpgradeManager2.fromResponse(entity.getUpgrade()));
                    requesting.set(false);
                } else {
                    requesting.set(false);
                }
                break;
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity request, int resultCode, String resultMessage, Exception exception) {
        requesting.set(false);
    }

    /**
     * Plain value holder for one set of addresses; fromJson and toJson must use the same keys,
     * because the constructor rebuilds the config from what saveConfig wrote.
     */
    public static class ServerConfigData {
        public String uploadUrl;
        public String downloadUrl;
        public String requestUrl;
        public String h5Url;
        public String port;
        public String ports;
        public String socketId;
        public boolean needHttpTrace;
        public long uploadSize;
        public String imageDownloadUrl;
        public String videoDownloadUrl;
        public String otherDownloadUrl;
        public int msgSyncVer;

        public static ServerConfigData fromJson(String str) {
            ServerConfigData config = null;
            // Null or empty input gives null, and so does malformed JSON; missing keys read as
            // empty strings, false or 0.
            if (!TextUtils.isEmpty(str)) {
                config = new ServerConfigData();
                try {
                    JSONObject obj = new JSONObject(str);
                    config.uploadUrl = obj.optString("upload_httpurl");
                    config.downloadUrl = obj.optString("download_httpurl");
                    config.requestUrl = obj.optString("request_httpurl");
                    config.h5Url = obj.optString("h5_httpurl");
                    config.socketId = obj.optString("socketid");
                    config.port = obj.optString("port");
                    config.ports = obj.optString("ports");
                    config.needHttpTrace = obj.optBoolean("need_httptrace");
                    config.uploadSize = obj.optLong("upload_size");
                    config.imageDownloadUrl = obj.optString("imagaeDownloadUrl");
                    config.videoDownloadUrl = obj.optString("videoDownloadUrl");
                    config.otherDownloadUrl = obj.optString("otherDownloadUrl");
                    config.msgSyncVer = obj.optInt("msgsync_ver");
                } catch (JSONException e) {
                    config = null;
                }
            }
            return config;
        }

        public String toJson() {
            JSONObject obj = new JSONObject();
            String json = null;
            // Returns null if any put throws JSONException.
            try {
                obj.put("upload_httpurl", this.uploadUrl);
                obj.put("download_httpurl", this.downloadUrl);
                obj.put("request_httpurl", this.requestUrl);
                obj.put("h5_httpurl", this.h5Url);
                obj.put("socketid", this.socketId);
                obj.put("port", this.port);
                obj.put("ports", this.ports);
                obj.put("need_httptrace", this.needHttpTrace);
                obj.put("upload_size", this.uploadSize);
                obj.put("imagaeDownloadUrl", this.imageDownloadUrl);
                obj.put("videoDownloadUrl", this.videoDownloadUrl);
                obj.put("otherDownloadUrl", this.otherDownloadUrl);
                obj.put("msgsync_ver", this.msgSyncVer);
                json = obj.toString();
            } catch (JSONException e) {
                json = null;
            }
            return json;
        }
    }
}
