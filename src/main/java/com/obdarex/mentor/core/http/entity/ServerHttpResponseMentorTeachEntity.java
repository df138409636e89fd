/*
 * Response entity for a teach list. parseData reads a new item list from the "list" key of the
 * data object, which getTeachList returns.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.model.ItemListEntity;

import org.json.JSONObject;

public class ServerHttpResponseMentorTeachEntity extends ServerHttpResponseEntity {

    private ItemListEntity teachList;

    public ServerHttpResponseMentorTeachEntity(int responseCode) {
        super(responseCode);
    }

    @Override
    protected void parseData(JSONObject data) {
        teachList = new ItemListEntity();
        teachList.parseList(data, "list");
    }

    /**
     * Returns null until parseData has run.
     */
    public ItemListEntity getTeachList() {
        return teachList;
    }
}
