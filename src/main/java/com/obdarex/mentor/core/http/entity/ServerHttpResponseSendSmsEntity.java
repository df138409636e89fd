/*
 * Reads the "smscode" value from the response data after the base class's parseData has run, and
 * exposes it through getSmsCode.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponseSendSmsEntity extends ServerHttpResponseEntity {

    private String smsCode;
    public ServerHttpResponseSendSmsEntity(int code) {
        super(code);
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    protected void parseData(JSONObject object) {
        super.parseData(object);
        smsCode = JsonUtils.getString(object, "smscode");
    }
}
