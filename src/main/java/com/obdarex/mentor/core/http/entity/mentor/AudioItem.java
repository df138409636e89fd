/*
 * Holds one audio block of a lesson or post body, with a preview image URL and size, and converts
 * it to and from a JSON object whose keys match the field names. Lesson builds it from a content
 * element of type 4, and Post turns it back into JSON through toJson.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class AudioItem extends BaseEntry {
    private String audioUrl;
    private long audioDuration;
    private long audioSize;
    private String imgUrl;
    private String imgSize;

    /**
     * Type 4 is the code that Lesson's content switch maps to this class.
     */
    public AudioItem() {
        setType(4);
    }

    /**
     * The type comes from the JSON rather than being fixed at 4. A missing type, duration or size
     * reads as 0 through optInt and optLong.
     */
    public AudioItem(JSONObject body) {
        setType(body.optInt("type"));
        setAudioUrl(JsonUtils.optString(body, "audioUrl"));
        setAudioDuration(body.optLong("audioDuration"));
        setAudioSize(body.optLong("audioSize"));
        setImgUrl(JsonUtils.optString(body, "imgUrl"));
        setImgSize(JsonUtils.optString(body, "imgSize"));
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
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

    @Override
    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        // A JSONException is only printed, so the returned object can lack every key after the one
        // that failed.
        try {
            body.put("type", getType());
            body.put("audioUrl", getAudioUrl());
            body.put("audioDuration", getAudioDuration());
            body.put("audioSize", getAudioSize());
            body.put("imgUrl", getImgUrl());
            body.put("imgSize", getImgSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }
}
