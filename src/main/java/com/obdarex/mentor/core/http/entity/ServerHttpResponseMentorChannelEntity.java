/*
 * Response entity for a channel list. parseData reads a new item list from the "list" key of the
 * data object, which getChannelList returns.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.model.ItemListEntity;

import org.json.JSONObject;

public class ServerHttpResponseMentorChannelEntity extends ServerHttpResponseEntity {

    private ItemListEntity channelList;

    public ServerHttpResponseMentorChannelEntity(int responseCode) {
        super(responseCode);
    }

    @Override
    protected void parseData(JSONObject data) {
        channelList = new ItemListEntity();
        channelList.parseList(data, "list");
    }

    /**
     * Returns null until parseData has run.
     */
    public ItemListEntity getChannelList() {
        return channelList;
    }
}
