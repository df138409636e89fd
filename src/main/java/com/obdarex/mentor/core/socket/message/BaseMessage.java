/*
 * Serializes outgoing socket messages to a JSON envelope and reads incoming ones back. The
 * envelope carries the type under "t", the version under "v", plus "rid" and "uid". Subclasses
 * supply the payload object under "d" through buildData and consume it through parseData. toJson
 * and fromJson are the entry points and call these hooks themselves.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 基类数据
 */
public abstract class BaseMessage {

    private long rid;
    protected int version;

    protected int type;

    private String uid;

    public int getType() {
        return type;
    }

    protected abstract JSONObject buildData();

    protected abstract void parseData(JSONObject jsonObject);

    /**
     * Returns an empty string when any put fails, so callers get "" instead of an exception. A
     * null payload leaves out "d" entirely.
     */
    public String toJson() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("t", type);
            json.put("v", version);
            json.put("rid", rid);
            json.put("uid",uid);
            JSONObject data = buildData();
            if (data != null) {
                json.put("d", data);
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    public void setRid(long rid) {
        this.rid = rid;
    }


    /**
     * Missing numeric keys fall back to 0 through opt*, and parseData runs only when "d" is a JSON
     * object. Text that cannot be parsed leaves every field at its previous value.
     */
    public void fromJson(String jsoStr) {
        try {
            JSONObject json = new JSONObject(jsoStr);
            type = json.optInt("t");
            version = json.optInt("v");
            rid = json.optLong("rid");
            uid = JsonUtils.getString(json, "uid");
            JSONObject data = json.optJSONObject("d");
            if (data != null) {
                parseData(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
