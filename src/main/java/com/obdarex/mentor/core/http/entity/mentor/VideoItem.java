/*
 * Holds one video block of a lesson or post body, with a preview image, and converts it to and
 * from JSON; Lesson builds it for content type 3. Besides the stored fields it keeps two
 * playback-only values that neither the JSON constructor nor toJson touches.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class VideoItem extends BaseEntry {
    private String videoUrl;
    private long videoDuration;
    private long videoSize;
    private String imgUrl;
    private String imgSize;
    private long playPosition;  // 播放位置,不往后台保存
    private boolean autoPlay = false; // 判断是否需要执行自动播放视频功能

    public VideoItem() {
        // Type 3 matches the case in Lesson's content switch.
        setType(3);
    }

    /**
     * The type comes from the JSON. Missing durations and sizes read as 0, playPosition stays 0
     * and autoPlay stays false.
     */
    public VideoItem(JSONObject body) {
        setType(body.optInt("type"));
        setVideoUrl(JsonUtils.optString(body, "videoUrl"));
        setVideoDuration(body.optLong("videoDuration"));
        setVideoSize(body.optLong("videoSize"));
        setImgUrl(JsonUtils.optString(body, "imgUrl"));
        setImgSize(JsonUtils.optString(body, "imgSize"));
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    /**
     * Nothing else in this class reads or resets this value, so it stays where the last caller set
     * it.
     */
    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        try {
            // Writes the same six keys the JSON constructor reads, so an item survives a round
            // trip apart from playPosition and autoPlay.
            body.put("type", getType());
            body.put("videoUrl", getVideoUrl());
            body.put("videoDuration", getVideoDuration());
            body.put("videoSize", getVideoSize());
            body.put("imgUrl", getImgUrl());
            body.put("imgSize", getImgSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }
}
