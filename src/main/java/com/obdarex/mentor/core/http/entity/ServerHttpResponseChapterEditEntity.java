/*
 * Defines no payload: parseData is empty, so only the base class's result code and message matter.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseChapterEditEntity extends ServerHttpResponseEntity {


    public ServerHttpResponseChapterEditEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData) {

    }
}
