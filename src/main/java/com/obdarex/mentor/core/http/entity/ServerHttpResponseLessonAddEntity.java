/*
 * Reads the created lesson's id from the data's "id" key; optInt gives 0 when it is missing or not
 * numeric.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseLessonAddEntity extends ServerHttpResponseEntity {

    private int lessonId;

    public ServerHttpResponseLessonAddEntity(int requestCode) {
        super(requestCode);
    }


    @Override
    protected void parseData(JSONObject jsonData) {

        super.parseData(jsonData);
        lessonId = jsonData.optInt("id");
    }

    public int getLessonId() {
        return lessonId;
    }
}
