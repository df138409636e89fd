/*
 * Parses a page of messages for one sid: the offline and last flags, plus the "msgs" array
 * converted element by element into JyMessage objects. The constructor presets type 11, but
 * parseResponse overwrites type with the envelope's "t", or with 0 if it is absent.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends ResponseMessage {

    private long sid;
    private boolean offline;
    private boolean last;
    private List<JyMessage> messages;

    public MessageListResponse() {
        super();
        this.type = 11;
    }


    @Override
    protected void parseData(JSONObject jsonObject) {
        setSid(jsonObject.optLong("sid"));
        setOffline(jsonObject.optBoolean("offline"));
        setLast(jsonObject.optBoolean("last"));
        JSONArray messageArray = jsonObject.optJSONArray("msgs");
        // When "msgs" is absent or empty, messages stays null rather than becoming an empty list.
        // Callers of getMessages must therefore handle null.
        if (messageArray == null || messageArray.length() <= 0) {
            return;
        }
        messages = new ArrayList<>(messageArray.length());
        // An element that is not a JSON object is printed and skipped. The list can then be
        // shorter than the array.
        for (int i = 0; i < messageArray.length(); i++) {
            try {
                JyMessage message
                        = new JyMessage(messageArray.getJSONObject(i));
                messages.add(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<JyMessage> getMessages() {
        return messages;
    }
}
