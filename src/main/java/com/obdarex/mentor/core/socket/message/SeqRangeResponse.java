/*
 * Reads the sid, first sequence and message count from a reply's payload. The constructor presets
 * type 10, which parseResponse later replaces with the envelope's "t". Missing keys give 0, so a
 * count of zero looks the same as an absent field.
 */
package com.obdarex.mentor.core.socket.message;

import org.json.JSONObject;

public class SeqRangeResponse extends ResponseMessage {

    private long sid;
    private long firstSeq;
    private long msgCount;

    public SeqRangeResponse() {
        super();
        this.type = 10;
    }


    @Override
    protected void parseData(JSONObject jsonObject) {
        setSid(jsonObject.optLong("sid"));
        setFirstSeq(jsonObject.optLong("first_seq"));
        setMsgCount(jsonObject.optLong("msg_count"));
    }


    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getFirstSeq() {
        return firstSeq;
    }

    public void setFirstSeq(long firstSeq) {
        this.firstSeq = firstSeq;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }
}
