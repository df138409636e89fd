/*
 * Parses a received-comments page. super.parseData handles the common fields, then every object in
 * "list" is wrapped as a MessageEntity and appended, keeping the server's order.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.message.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的评论 (/unread/comment): one page of comments on the user's chapters.
 */
public class ServerHttpResponseMsgCommentEntity extends ServerHttpResponseEntity {

    /**
     * Empty, never null, when "list" is missing.
     */
    private List<MessageEntity> messages = new ArrayList<>();

    public ServerHttpResponseMsgCommentEntity(int requestCode) {
        super(requestCode);
    }

    @Override
    protected void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // If getJSONObject fails partway, the entries already added stay and the rest are skipped.
        // A page of 10 that breaks at index 7 yields 7 messages, with the exception only printed.
        try {
            JSONArray jsonArray = jsonData.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    messages.add(new MessageEntity(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<MessageEntity> getMessages() {
        return messages;
    }
}
