/*
 * Carries no payload: parseData is empty, so callers read only the result code and message.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseMentorUserUpdateEntity extends ServerHttpResponseEntity{


    public ServerHttpResponseMentorUserUpdateEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData) {

    }
}
