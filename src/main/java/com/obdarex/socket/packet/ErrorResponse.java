/*
 * Decodes an error frame whose body is UTF-8 JSON holding a numeric reason and a text msg.
 */
package com.obdarex.socket.packet;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends BaseResponse {

    private int reason;
    private String msg;

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void parseBody(byte[] payload) {
        if (payload != null && payload.length > 0) {
            try {
                JSONObject obj = new JSONObject(new String(payload, "UTF-8"));
                // A missing reason gives 0 and a missing msg gives an empty string; malformed JSON
                // is only printed and leaves both fields unchanged, which is 0 and null on a fresh
                // instance.
                reason = obj.optInt("reason");
                msg = obj.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
