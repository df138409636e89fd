/*
 * Holds one channel's bind state read from JSON: an integer channel and a boolean status, which
 * are 0 and false when their keys are missing.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import org.json.JSONObject;

/**
 * 绑定信息实体类
 */

public class BindStatusEntity {

    private int channel;
    private boolean status;

    public BindStatusEntity(JSONObject jsonObject) {
        this.channel = jsonObject.optInt("channel");
        this.status = jsonObject.optBoolean("status");
    }

    public int getChannel() {
        return channel;
    }

    public boolean isStatus() {
        return status;
    }
}
