/*
 * Represents one chapter as the server returns it: author details, title, price, view count,
 * access flag and an ordered list of content blocks, with like and comment data attached. The JSON
 * constructor fills everything in one pass. It turns each element of the content array into a
 * TextItem, ImageItem, VideoItem or AudioItem according to its type. It builds LikeInfo and
 * CommentInfo from the same top-level object. Mentor creates a list of these from its chapter
 * list.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class Lesson implements Serializable {
    private long channelId;
    private long chapterId;
    private String uid;
    private String nick;
    private String avatar;
    private String title;
    private String occupation;
    private String intro;
    private String mentorTitle;
    private int free;
    private int viewNum;
    private String pricePreMonth;
    /**
     * Starts empty, so it is never null unless setContents(null) is called. A parsed lesson with
     * no content array keeps it empty.
     */
    private List<BaseEntry> contents = new ArrayList<BaseEntry>();
    private LikeInfo likeInfo;
    private CommentInfo commentInfo;
    private long createTime;

    private String lessonName;
    private long lessonId;
    private String cover;
    private String coverSize;
    private long duration;
    private int lessonAccess;

    /**
     * Leaves likeInfo and commentInfo null. Fields that have no setter, such as channelId, viewNum
     * and lessonAccess, stay 0, because only the JSON constructor assigns them.
     */
    public Lesson() {}

    /**
     * Missing numeric keys read as 0 through optInt and optLong.
     */
    public Lesson(JSONObject body) {
        channelId = body.optLong("channelId");
        chapterId = body.optLong("chapterId");
        uid = JsonUtils.optString(body, "uid");
        nick = JsonUtils.optString(body, "nick");
        avatar = JsonUtils.optString(body, "avatar");
        title = JsonUtils.optString(body, "title");
        occupation = JsonUtils.optString(body, "occupation");
        intro = JsonUtils.optString(body, "intro");
        mentorTitle = JsonUtils.optString(body, "mentorTitle");
        free = body.optInt("free");
        pricePreMonth = JsonUtils.optString(body, "pricePreMonth");

        // optJSONArray returns null when the key is missing or is not an array, which leaves
        // contents empty.
        JSONArray jsonArray = body.optJSONArray("content");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonBody;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonBody = jsonArray.optJSONObject(i);
                // optJSONObject returns null for an element that is not an object, so such
                // elements are skipped.
                if (jsonBody == null) continue;

                // Only types 1 to 4 produce an entry. Any other type, including a missing one read
                // as 0, is dropped, so contents can be shorter than the array and list positions
                // may not match array indexes.
                switch (jsonBody.optInt("type")) {
                    case 1:
                        contents.add(new TextItem(jsonBody));
                        break;
                    case 2:
                        contents.add(new ImageItem(jsonBody));
                        break;
                    case 3:
                        contents.add(new VideoItem(jsonBody));
                        break;
                    case 4:
                        contents.add(new AudioItem(jsonBody));
                        break;
                }
            }
        }

        // Both objects read their keys from the lesson object itself, not from a nested object.
        // Both are created even when those keys are absent, so after this constructor they are
        // never null.
        likeInfo = new LikeInfo(body);
        // chapterId must already be parsed at this point, because CommentInfo hands it to every
        // Comment it builds.
        commentInfo = new CommentInfo(body, chapterId);
        createTime = body.optLong("createTime");

        lessonName = JsonUtils.optString(body, "lessonName");
        lessonId = body.optLong("lessonId");
        cover = JsonUtils.optString(body, "cover");
        coverSize = JsonUtils.optString(body, "coverSize");
        duration = body.optLong("duration");
        viewNum = body.optInt("viewNum");
        lessonAccess = body.optInt("lessonAccess");
    }

    public long getChannelId() {
        return channelId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public String getPricePreMonth() {
        return pricePreMonth;
    }

    public void setPricePreMonth(String pricePreMonth) {
        this.pricePreMonth = pricePreMonth;
    }

    public List<BaseEntry> getContents() {
        return contents;
    }

    public void setContents(List<BaseEntry> contents) {
        this.contents = contents;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getLessonAccess() {
        return lessonAccess;
    }

    public String getMentorTitle() {
        return mentorTitle;
    }


}
