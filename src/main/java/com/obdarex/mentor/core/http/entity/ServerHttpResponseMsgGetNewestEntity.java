/*
 * Turns the newest-messages response into a list of JyMessage objects plus two paging values.
 * parseData first collects the "conversation" entries into a map keyed by cid. It then builds each
 * message from "msgs" and copies the matching conversation's title and img onto it. The map must
 * therefore be filled before the message loop runs, and the results are read back through the
 * getters after parsing.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHttpResponseMsgGetNewestEntity extends ServerHttpResponseEntity {

    private int limit;
    private long lastPos;

    private List<JyMessage> messages;

    public ServerHttpResponseMsgGetNewestEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        super.parseData(object);

        try {
            // getJSONObject throws JSONException when "res" is missing or not an object, so
            // control jumps to the catch below and every field keeps its default, with messages
            // left null.
            JSONObject data = object.getJSONObject("res");
            if (data != null) {
                lastPos = data.optLong("lastpos");
                limit = data.optInt("limit");

                Map<String, ConversationInfo> conversationInfos = new HashMap<String, ConversationInfo>();
                JSONArray conversations = data.optJSONArray("conversation");
                if (conversations != null && conversations.length() > 0) {
                    for (int i = 0; i < conversations.length(); i++) {
                        JSONObject con = conversations.getJSONObject(i);
                        String cid = JsonUtils.getString(con, "cid");
                        // A repeated cid overwrites the earlier entry, so the last conversation
                        // with that cid in the array wins.
                        conversationInfos.put(cid, new ConversationInfo(con));
                    }
                }

                JSONArray ms = data.optJSONArray("msgs");
                if (ms != null && ms.length() > 0) {
                    // messages is only created here, so it stays null, not empty, when "msgs" is
                    // absent or has no elements.
                    messages = new ArrayList<JyMessage>(ms.length());
                    for (int i = 0; i < ms.length(); i++) {
                        JSONObject m = ms.getJSONObject(i);
                        String cid = JsonUtils.getString(m, "cid");
                        JyMessage message = new JyMessage(m);
                        // A message whose cid has no conversation entry is still added, but gets
                        // no thumbnail values from here.
                        ConversationInfo info = conversationInfos.get(cid);
                        if (info != null) {
                            message.setThumbExt(info.title);
                            message.setThumbUrl(info.img);
                        }
                        messages.add(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<JyMessage> getMessages() {
        return messages;
    }

    public int getLimit() {
        return limit;
    }

    public long getLastPos() {
        return lastPos;
    }

    class ConversationInfo {
        public String title;
        public String img;

        public ConversationInfo(JSONObject o) {
            title = JsonUtils.getString(o, "title");
            img = JsonUtils.getString(o, "img");
        }
    }
}
