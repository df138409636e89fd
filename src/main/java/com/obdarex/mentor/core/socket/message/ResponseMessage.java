/*
 * Base for server replies. parseResponse reads the envelope (type "t", code "c", message "m", uid
 * and request id "rid") and then hands the "d" object, if present, to the subclass's parseData. A
 * type preset in a subclass constructor is overwritten here, with 0 when "t" is missing.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 所有服务器返回数据的基类
 */
public abstract class ResponseMessage {

    // 服务器返回的请求id
    private int rid;
    protected int type;
    // 返回码
    private int code;
    private String message;

    private String uid;


    public int getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }


    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }

    public ResponseMessage() {
        super();
    }

    /**
     * Text that cannot be parsed leaves every field at its prior value, and the exception is only
     * printed. The rid is read as an int here, while BaseMessage keeps it as a long.
     */
    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            type = jsonObject.optInt("t");
            code = jsonObject.optInt("c");
            message = jsonObject.optString("m");
            uid = JsonUtils.getString(jsonObject, "uid");
            rid = jsonObject.optInt("rid");

            JSONObject data = jsonObject.optJSONObject("d");

            if (data != null) {
               parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void parseData(JSONObject jsonObject);
}
