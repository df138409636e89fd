/*
 * Parses the common server configuration: server addresses, chat ports, upgrade data, debug and
 * sync settings, the upload limit and media URLs. parseData reads most values from top-level keys
 * of the data object and two from a nested "dynamicConfigMap". It also builds a fresh UpgradeInfo
 * from further top-level keys. Getters expose the parsed values, and fields stay at Java defaults
 * when parseData never runs, as on an error response.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.upgrade.model.UpgradeInfo;
import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * Server Config - 配置
 */
public class ServerHttpResponseConfigCommonsEntity extends ServerHttpResponseEntity
{

    // 下载服务器
    private String downloadServerUrl;

    // 上传服务器
    private String uploadServerUrl;

    // 聊天服务器
    private String chatServerUrl;

    /**
     * Both chatServerPort and chatServerPorts are kept as raw strings; nothing here parses them
     * into numbers.
     */
    private String chatServerPort;
    
    private String chatServerPorts;

    // API服务器
    private String apiServerUrl;

    // H5服务器
    private String h5ServerUrl;

    // 当前版本
    private String currentVersion;

    // 升级说明
    private String upgradeDetails;

    // 升级方式
    private int upgradeType;

    // 升级信息
    private UpgradeInfo upgrade;

    // 是否弹窗
    private boolean popup;

    // http debug
    private boolean httpTraceEnabled;

    // sync version
    private int syncVersion;

    // 上传大小
    private long uploadSize;

    /**
     * These three are filled from the keys "image", "video" and "other", not from keys that match
     * the field names.
     */
    private String imageUrl;
    
    private String videoUrl;
    private String otherUrl;

    public ServerHttpResponseConfigCommonsEntity(int requestCode)
    {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData)
    {
        upgradeDetails = JsonUtils.getString(jsonData, "upgradeDetails");
        apiServerUrl = JsonUtils.getString(jsonData, "apiServerUrl");
        // optInt, optBoolean and optLong yield 0 or false for missing or mistyped keys.
        upgradeType = jsonData.optInt("upgradeType");
        chatServerPort = JsonUtils.getString(jsonData, "chatServerPort");
        chatServerPorts = JsonUtils.getString(jsonData, "chatServerPorts");
        downloadServerUrl = JsonUtils.getString(jsonData, "downloadServerUrl");
        h5ServerUrl = JsonUtils.getString(jsonData, "h5ServerUrl");
        popup = jsonData.optBoolean("popup");
        uploadServerUrl = JsonUtils.getString(jsonData, "uploadServerUrl");
        chatServerUrl = JsonUtils.getString(jsonData, "chatServerUrl");
        currentVersion = JsonUtils.getString(jsonData, "currentVersion");
        JSONObject dynamicMap = jsonData.optJSONObject("dynamicConfigMap");
        // Without "dynamicConfigMap", httpTraceEnabled and syncVersion stay false and 0. Example:
        // {"dynamicConfigMap":{"sync_ver":3}} gives syncVersion 3 and httpTraceEnabled false.
        if (dynamicMap != null)
        {
            httpTraceEnabled = dynamicMap.optBoolean("httpTraceEnabled");
            syncVersion = dynamicMap.optInt("sync_ver");
        }
        // Read from the snake_case key "upload_size", unlike the camelCase keys around it.
        uploadSize = jsonData.optLong("upload_size");

        imageUrl = JsonUtils.getString(jsonData, "image");
        videoUrl = JsonUtils.getString(jsonData, "video");
        otherUrl = JsonUtils.getString(jsonData, "other");

        // A new UpgradeInfo is built on every parse even when no upgrade keys are present, so
        // getUpgrade is non-null once parseData has run.
        upgrade = new UpgradeInfo();
        upgrade.setType(jsonData.optInt("upgradeFlag"));
        upgrade.setState(jsonData.optInt("upgradePolicy"));
        upgrade.setReleaseNote(JsonUtils.getString(jsonData, "upgradeInfo"));
        upgrade.setName(JsonUtils.getString(jsonData, "appVersion"));
        upgrade.setSize(jsonData.optInt("versionCode"));
        upgrade.setDescription(JsonUtils.getString(jsonData, "deltaMd5"));
        upgrade.setMd5(JsonUtils.getString(jsonData, "deltaPackageUrl"));
        upgrade.setPath(JsonUtils.getString(jsonData, "fullMd5"));
        upgrade.setUrl(JsonUtils.getString(jsonData, "fullPackageUrl"));
        upgrade.setTimestamp(jsonData.optLong("fullPackageSize"));
        upgrade.setPackageName(JsonUtils.getString(jsonData, "marketingChannelId"));

    }

    public String getApiServerUrl()
    {
        return apiServerUrl;
    }

    public String getChatServerPort() {
        return chatServerPort;
    }

    public String getDownloadServerUrl()
    {
        return downloadServerUrl;
    }

    public String getUploadServerUrl()
    {
        return uploadServerUrl;
    }

    public String getChatServerUrl()
    {
        return chatServerUrl;
    }

    public String getChatServerPorts()
    {
        return chatServerPorts;
    }

    public boolean getHttpTraceEnabled()
    {
        return httpTraceEnabled;
    }

    public UpgradeInfo getUpgrade() {
        return upgrade;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public String getH5ServerUrl() {
        return h5ServerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getOtherUrl() {
        return otherUrl;
    }
    
    public int getSyncVersion()
    {
        return syncVersion;
    }
}
