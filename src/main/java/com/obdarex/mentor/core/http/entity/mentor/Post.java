/*
 * Holds a post being written or shown: title, subtitle, cover and thumbnail, author, share link,
 * counters, times and an ordered list of content entries. The entries are not parsed here.
 * getContentJson turns them into a JSON array string by calling each entry's toJson, so only entry
 * classes that override toJson produce objects. Visibility is kept both as an int code and as a
 * separate boolean flag.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Post implements Serializable {
    private long postId;
    private String title;
    private String subtitle;
    /**
     * Starts empty. The order of this list is the order that getContentJson writes.
     */
    private List<BaseEntry> contents = new ArrayList<BaseEntry>();
    private int visibility; // 可见性
    private String coverUrl; // 封面图地址
    private long publishTime; // 发表时间
    /**更新时间*/
    private long updateTime;
    /**访问量*/
    private long viewCount;

    private String thumbnailUrl;
    private String authorName;
    /**分享url*/
    private String shareUrl;

    // 根据content当前情况，动态生成content的json
    public String getContentJson() {
        JSONArray jsonArray = new JSONArray();
        // An empty list gives the text of an empty array. Each call rebuilds the array from the
        // current list, so changes made to the entries after an earlier call appear in the next
        // one.
        if (!contents.isEmpty()) {
            for (BaseEntry baseEntry : contents) {
                // An entry that keeps BaseEntry's toJson hands null to the array at this point.
                jsonArray.put(baseEntry.toJson());
            }
        }

        return jsonArray.toString();
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getSubtitle() {
        return subtitle;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public List<BaseEntry> getContents() {
        return contents;
    }

    public void setContents(List<BaseEntry> contents) {
        this.contents = contents;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Declared last but still set to true during construction, before any setter can run. The flag
     * does not depend on the visibility field.
     */
    private boolean visible = true;
}
