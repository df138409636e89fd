/*
 * Reads the new chapter's id from the data's "chapterId" key; optLong leaves it 0 when the key is
 * missing.
 */
package com.obdarex.mentor.core.http.entity;

import org.json.JSONObject;

public class ServerHttpResponseChapterAddEntity extends ServerHttpResponseEntity {

    private long chapterId;

    public ServerHttpResponseChapterAddEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData) {
        chapterId = jsonData.optLong("chapterId");
    }

    public long getChapterId() {
        return chapterId;
    }
}
