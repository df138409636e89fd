/*
 * Outgoing message of type 9, version 1, carrying a sequence and a timestamp under "seq" and
 * "timestamp". Values left unset serialize as 0. parseData reads the same keys back, so a round
 * trip through toJson and fromJson keeps both values.
 */
package com.obdarex.mentor.core.socket.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SeqTimeMessage extends BaseMessage {

    private long seq;
    private long timestamp;

    public SeqTimeMessage() {
        super();
        this.type = 9;
        this.version = 1;
    }

    @Override
    protected JSONObject buildData() {
        JSONObject result = new JSONObject();
        try {
            result.put("seq", seq);
            result.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        setSeq(jsonObject.optLong("seq"));
        setTimestamp(jsonObject.optLong("timestamp"));
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
