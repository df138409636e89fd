/*
 * Builds a SettingEntity from the nested "userConfig" object of the response data, replacing any
 * earlier one on each call.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.setting.SettingEntity;

import org.json.JSONObject;

public class ServerHttpResponseUserConfigEntity extends ServerHttpResponseEntity {

    private SettingEntity userConfig;

    public ServerHttpResponseUserConfigEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject object) {
        // optJSONObject yields null when "userConfig" is missing or not an object, and that value
        // is passed to the constructor as is.
        userConfig = new SettingEntity(object.optJSONObject("userConfig"));
    }

    public SettingEntity getUserConfig() {
        return userConfig;
    }
}
