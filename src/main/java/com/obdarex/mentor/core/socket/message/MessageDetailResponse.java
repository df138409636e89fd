/*
 * Wraps one JyMessage built from the payload's "msg" object. A missing "msg" passes null to the
 * JyMessage constructor.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.mentor.core.db.entity.JyMessage;

import org.json.JSONObject;

public class MessageDetailResponse extends ResponseMessage {

    private JyMessage jyMessage;


    @Override
    protected void parseData(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("msg");
        jyMessage = new JyMessage(data);
    }

    public JyMessage getJyMessage() {
        return jyMessage;
    }
}
