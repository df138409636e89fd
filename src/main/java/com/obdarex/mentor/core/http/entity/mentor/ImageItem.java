/*
 * Holds one image block of a lesson or post body and converts it to and from a JSON object with
 * type, imgUrl and imgSize keys.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class ImageItem extends BaseEntry {
    private String imgUrl;
    private String imgSize;

    /**
     * Type 2 is the case that Lesson's content switch maps to this class.
     */
    public ImageItem() {
        setType(2);
    }

    /**
     * The type is read from the JSON. Lesson only calls this for elements of type 2; a missing key
     * would read as 0.
     */
    public ImageItem(JSONObject body) {
        setType(body.optInt("type"));
        setImgUrl(JsonUtils.optString(body, "imgUrl"));
        setImgSize(JsonUtils.optString(body, "imgSize"));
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
        try {
            body.put("type", getType());
            body.put("imgUrl", getImgUrl());
            body.put("imgSize", getImgSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }
}
