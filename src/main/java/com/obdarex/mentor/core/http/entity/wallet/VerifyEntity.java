/*
 * Holds a verification type and its priority read from JSON, both 0 when their keys are absent; no
 * getters expose them.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 验证方式实体类
 */

public class VerifyEntity implements Serializable{

    private int verifyType;
    private int priority;

    public VerifyEntity() {
    }

    public VerifyEntity(JSONObject jsonObject) {
        this.verifyType = jsonObject.optInt("verifyType");
        this.priority = jsonObject.optInt("priority");
    }
}
