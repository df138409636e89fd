/*
 * Holds one user's settings read from JSON: a verification flag, a hide-details flag, four
 * numbered config values, and create and update times.
 */
package com.obdarex.mentor.core.http.entity.setting;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 设置实体类
 */

public class SettingEntity {

    private String userId;
    /**
     * The -1 defaults remain only after the no-argument constructor; the JSON constructor
     * overwrites them, and optInt gives 0 for any missing key.
     */
    private int    needCheck         = -1;    //是否需要验证
    private int    notShowDetails       = -1;    //是否隐藏详细信息
    private int    cfg1        = -1;
    private int    cfg2        = -1;
    private int    cfg3         = -1;
    private int cfg4 = -1;
    private long createTime;
    private long updateTime;

    public SettingEntity() {
        super();
    }

    public SettingEntity(JSONObject jsonObject) {
        this.userId = JsonUtils.getString(jsonObject, "uid");
        // The JSON key for this flag is isNeedCheck, not needCheck.
        this.needCheck = jsonObject.optInt("isNeedCheck");
        this.notShowDetails = jsonObject.optInt("notShowDetails");
        this.cfg1 = jsonObject.optInt("cfg1");
        this.cfg2 = jsonObject.optInt("cfg2");
        this.cfg3 = jsonObject.optInt("cfg3");
        this.cfg4 = jsonObject.optInt("cfg4");
        this.createTime = jsonObject.optLong("createTime");
        this.updateTime = jsonObject.optLong("updateTime");
    }

    public int getCfg1() {
        return cfg1;
    }

    public int getCfg2() {
        return cfg2;
    }

}
