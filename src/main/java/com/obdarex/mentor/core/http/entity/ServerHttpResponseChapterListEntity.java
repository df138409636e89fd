/*
 * Response entity for a chapter list. parseData reads a fresh item list from the "list" key of the
 * data object, and getChapterList returns it.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.model.ItemListEntity;

import org.json.JSONObject;

public class ServerHttpResponseChapterListEntity extends ServerHttpResponseEntity {

    public ServerHttpResponseChapterListEntity(int responseCode) {
        super(responseCode);
    }
    private ItemListEntity chapterList;

    @Override
    protected void parseData(JSONObject data) {
        chapterList = new ItemListEntity();
        chapterList.parseList(data, "list");
    }

    /**
     * Returns null until parseData has run.
     */
    public ItemListEntity getChapterList() {
        return chapterList;
    }
}
