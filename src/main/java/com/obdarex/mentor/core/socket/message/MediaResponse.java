/*
 * Reads a media reply's payload: chat id "ci", message sequence, time, image and sound URLs, and
 * body type. Numbers default to 0 when absent. ResponseMessage.parseResponse fills the envelope
 * fields and then calls parseData.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class MediaResponse extends ResponseMessage {

    private long chatId;
    private long msgSeq;
    private long time;
    private String imgUrl;
    private String soundUrl;
    private int bodyType;


    @Override
    protected void parseData(JSONObject jsonObject) {
        chatId = jsonObject.optLong("ci");
        msgSeq = jsonObject.optLong("msg_seq");
        time = jsonObject.optLong("time");
        imgUrl = JsonUtils.getString(jsonObject, "img_url");
        soundUrl = JsonUtils.getString(jsonObject, "soundurl");
        bodyType = jsonObject.optInt("btype");
    }


    public long getChatId() {
        return chatId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public long getTime() {
        return time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}
