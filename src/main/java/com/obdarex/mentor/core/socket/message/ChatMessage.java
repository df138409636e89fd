/*
 * Chat payload built from a JyMessage, which must be set through setMessage before toJson.
 * buildData writes the routing keys common to every message, then adds keys chosen by msgType: 1
 * for text with optional mentions, 2 for sound, image and location, and 4 for sound only.
 * parseData replaces the held message with one built from the incoming "d" object. The constructor
 * fixes both type and version at 1.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.mentor.core.db.entity.JyMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 聊天消息
 */
public class ChatMessage extends BaseMessage {


    /**
     * Must be non-null whenever toJson runs, because buildData reads it directly.
     */
    private JyMessage message;

    public ChatMessage() {
        super();
        type = 1;
        version = 1;
    }

    @Override
    protected JSONObject buildData() {
        // The common keys are written for every msgType, and "ci" carries the local sequence. A
        // JSONException here is only printed, and the type-specific keys below are still
        // attempted.
        JSONObject result = new JSONObject();
        try {
            result.put("type", message.getMsgType());
            result.put("to_type", message.getToType());
            result.put("to_id", message.getToId());
            result.put("gid", message.getGid());
            result.put("ci", message.getLocalSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any msgType other than 1, 2 or 4 sends only the common keys.
        switch (message.getMsgType()) {
            case 1:
                try {
                    result.put("content", message.getContent());
                    result.put("forward", message.getForward());
                    // "at" is added only for a non-empty mention list, so a message without
                    // mentions carries no "at" key at all.
                    if (message.getAtUids() != null && message.getAtUids().size() > 0) {
                        result.put("at", buildAtList());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Type 2 writes every sound, image and location field together, whichever of them are
            // actually set.
            case 2:
                try {
                    result.put("soundurl", message.getSoundUrl());
                    result.put("soundlen", message.getSoundLen());
                    result.put("imgurl", message.getImageUrl());
                    result.put("imgsize", message.getImageSize());
                    result.put("imgaddr", message.getImageAddr());
                    result.put("forward", message.getForward());
                    result.put("lon", message.getLongitude());
                    result.put("lat", message.getLatitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    result.put("soundurl", message.getSoundUrl());
                    result.put("soundlen", message.getSoundLen());
                    result.put("forward", message.getForward());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        return result;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        message = new JyMessage(jsonObject);
    }

    /**
     * Copies the mentioned uids into a JSON array in list order. A null or empty list yields an
     * empty array, although buildData calls this only for a non-empty list.
     */
    private JSONArray buildAtList() {
        JSONArray array = new JSONArray();
        if (message.getAtUids() == null || message.getAtUids().isEmpty()) {
            return array;
        }
        for (long uid : message.getAtUids()) {
            array.put(uid);
        }
        return array;
    }


    public JyMessage getMessage() {
        return message;
    }

    public void setMessage(JyMessage message) {
        this.message = message;
    }
}
