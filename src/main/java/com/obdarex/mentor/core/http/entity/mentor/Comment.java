/*
 * Represents one comment on a chapter, parsed from a comment list entry, with its author, reply
 * target, text, like state and time. It overrides the base getters and setters for uid, nick,
 * avatar and create time so they use its own fields. The entry type stays -2, and equality is
 * decided by comment id or source id.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class Comment extends BaseEntry {
    private long commentId;
    /**
     * Holds the JSON "type" value, because getType must stay -2 for the entry itself.
     */
    private int type2;
    private String uid2;
    private String nick2;
    private String avatar2;
    private String replyUid;
    private String replyNick;
    private String replyAvatar;
    private String content;
    private long sourceId;
    private int isLike;
    private int likeNum;
    private long createTime2;

    public Comment() {
        setType(-2);
    }

    /**
     * chapterId comes from the caller, not from the JSON. replyAvatar and sourceId are not read
     * here, so they stay null and 0 until their setters run.
     */
    public Comment(JSONObject body, long chapterId) {
        setType(-2);

        setChapterId(chapterId);

        setCommentId(body.optLong("commentId"));
        setType2(body.optInt("type"));
        setUid(JsonUtils.optString(body, "uid"));
        setNick(JsonUtils.optString(body, "nick"));
        setAvatar(JsonUtils.optString(body, "avatar"));
        setReplyUid(JsonUtils.optString(body, "replyUid"));
        setReplyNick(JsonUtils.optString(body, "replyNick"));
        setContent(JsonUtils.optString(body, "content"));
        setCreateTime(body.optLong("createTime"));
        setIsLike(body.optInt("isLike"));
        setLikeNum(body.optInt("likeNum"));
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (!(o instanceof Comment)) {
            isEquals = false;
        } else {
            Comment c = (Comment) o;
            // Two comments match when this comment's id is nonzero and equals the other's, or when
            // both source ids are nonzero and equal. For example, commentId 0 with sourceId 7
            // matches commentId 12 with sourceId 7. A comment whose ids are both 0 equals nothing,
            // not even itself.
            if ((this.commentId != 0 && this.commentId == c.getCommentId()) ||
                    (this.sourceId != 0 && c.getSourceId() != 0 && this.sourceId == c.getSourceId())) {
                isEquals = true;
            }
        }

        return isEquals;
    }


    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    /**
     * This pair, and the pairs for nick, avatar and create time below, read and write the
     * comment's own fields. BaseEntry's fields of the same names are therefore left unset for a
     * comment.
     */
    @Override
    public String getUid() {
        return uid2;
    }

    @Override
    public void setUid(String uid) {
        this.uid2 = uid;
    }

    @Override
    public String getNick() {
        return nick2;
    }

    @Override
    public void setNick(String nick) {
        this.nick2 = nick;
    }

    @Override
    public String getAvatar() {
        return avatar2;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar2 = avatar;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNick() {
        return replyNick;
    }

    public void setReplyNick(String replyNick) {
        this.replyNick = replyNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getCreateTime() {
        return createTime2;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime2 = createTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }


}
