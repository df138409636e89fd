/*
 * Overrides parseData with an empty body, so nothing from the response data is kept here.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponsePayResultEntity extends ServerHttpResponseEntity {


    public ServerHttpResponsePayResultEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
    }
}
