/*
 * Base for every entry in a lesson or post body and for comment and like data. It holds the
 * author, chapter and position fields they share, plus a type code that tells which subclass an
 * entry is. Subclasses set the type in their constructors and override toJson when they can be
 * sent back as JSON; this base version returns null.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseEntry implements Serializable {
    protected long chapterId;
    private String uid;
    private String nick;
    private String avatar;
    private Lesson chapter;
    private int type;
    private int originalType;
    private int status;
    private long createTime;
    private long timestamp;
    private int position;
    private long channelId;
    private int free;
    private int lessonAccess;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Lesson getChapter() {
        return chapter;
    }

    public void setChapter(Lesson chapter) {
        this.chapter = chapter;
    }

    public int getType() {
        return type;
    }

    /**
     * This is the only place that writes type and originalType, so within this class the two
     * values always stay equal.
     */
    public void setType(int type) {
        this.type = type;
        this.originalType = type;
    }

    public int getOriginalType() {
        return originalType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setFree(int free) {
        this.free = free;
    }

    /**
     * 1 when the viewer may not read the chapter (not bought), as Lesson.getLessonAccess.
     */
    public int getLessonAccess() {
        return lessonAccess;
    }

    public void setLessonAccess(int lessonAccess) {
        this.lessonAccess = lessonAccess;
    }

    /**
     * Of the shown subclasses, only AudioItem, ImageItem, TextItem and VideoItem override this.
     * Comment, CommentInfo, LikeInfo, LikeUser and ImageAttachment return null from it.
     */
    public JSONObject toJson() {
        return null;
    }
}
