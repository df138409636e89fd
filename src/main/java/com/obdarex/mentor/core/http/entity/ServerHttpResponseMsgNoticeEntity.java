/*
 * Overrides parseData with an empty body, so this response reads nothing from its data.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseMsgNoticeEntity extends ServerHttpResponseEntity {

    public ServerHttpResponseMsgNoticeEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject data) {

    }
}
