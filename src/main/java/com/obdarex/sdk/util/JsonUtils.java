package com.obdarex.sdk.util;

import org.json.JSONObject;

/**
 * Null-safe string reads from server JSON. Neither method throws.
 */
public class JsonUtils {

    /**
     * Returns null when the key is missing or holds JSON null, otherwise the value as a string.
     */
    public static String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * Like getString, but a missing key or JSON null gives "".
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }
}
