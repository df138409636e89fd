/*
 * Holds one message read from a JSON object in the constructor: its sender, text and type, when it
 * was created, and the chapter and comment it refers to. Only the type, content, sender nick and
 * avatar, creation time and chapter id can be read back afterwards.
 */
package com.obdarex.mentor.core.http.entity.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 消息实体类
 */

public class MessageEntity {

    private long    id;
    private String  userId;
    private int     type;
    private String  content;
    private long    fromUid;
    private String  fromNick;
    private String  fromAvatar;
    private long    createTime;
    private long    chapterId;
    private long    commentId;
    private long    commentMsgId;

    public MessageEntity(JSONObject jsonObject) {
        this.id = jsonObject.optLong("id");
        // The key uid is stored as a string, while fromUid is read as a long.
        this.userId = JsonUtils.getString(jsonObject, "uid");
        this.type = jsonObject.optInt("type");
        this.content = JsonUtils.getString(jsonObject, "content");
        this.fromUid = jsonObject.optLong("fromUid");
        this.fromNick = JsonUtils.getString(jsonObject, "fromNick");
        this.fromAvatar = JsonUtils.getString(jsonObject, "fromAvatar");
        this.createTime = jsonObject.optLong("createTime");
        // chapterId, commentId and commentMsgId are 0 when absent, because optLong returns 0 for
        // missing keys.
        this.chapterId = jsonObject.optLong("chapterId");
        this.commentId = jsonObject.optLong("commentId");
        this.commentMsgId = jsonObject.optLong("commentMsgId");
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFromNick() {
        return fromNick;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getChapterId() {
        return chapterId;
    }

}
