/*
 * Holds one text block of a lesson or post body and converts it to and from a JSON object with
 * type and content keys.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdarex.sdk.util.JsonUtils;

public class TextItem extends BaseEntry {
    private String content;

    /**
     * Type 1 is the code that Lesson's content switch maps to this class.
     */
    public TextItem() {
        setType(1);
    }

    public TextItem(JSONObject body) {
        // The type is read from the JSON, so a missing key gives 0 instead of 1.
        setType(body.optInt("type"));
        setContent(JsonUtils.optString(body, "content"));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        try {
            body.put("type", getType());
            body.put("content", getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }
}
