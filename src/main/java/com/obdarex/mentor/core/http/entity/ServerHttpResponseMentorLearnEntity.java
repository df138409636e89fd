/*
 * Response entity for a learn list. parseData reads a new item list from the "list" key of the
 * data object, which getLearnList returns.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.model.ItemListEntity;

import org.json.JSONObject;

public class ServerHttpResponseMentorLearnEntity extends ServerHttpResponseEntity {

    private ItemListEntity learnList;

    public ServerHttpResponseMentorLearnEntity(int responseCode) {
        super(responseCode);
    }

    @Override
    protected void parseData(JSONObject data) {
        learnList = new ItemListEntity();
        learnList.parseList(data, "list");
    }

    /**
     * Returns null until parseData has run.
     */
    public ItemListEntity getLearnList() {
        return learnList;
    }
}
