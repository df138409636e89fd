/*
 * Reads the updated lesson's id from the data's "id" key; optInt sets it to 0 when the key is
 * absent.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseLessonUpdateEntity extends ServerHttpResponseEntity {


    private int lessonId;

    public ServerHttpResponseLessonUpdateEntity(int requestCode) {
        super(requestCode);
    }


    @Override
    protected void parseData(JSONObject jsonData) {

        super.parseData(jsonData);
        lessonId = jsonData.optInt("id");
    }

}
