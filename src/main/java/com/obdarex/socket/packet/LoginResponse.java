/*
 * Decodes the login reply, a UTF-8 JSON body carrying stat, statmsg, keep_alive and user_id.
 */
package com.obdarex.socket.packet;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

    private int stat;
    private String statMsg;
    private int keepAlive;

    private long userId;

    public int getStat() {
        return stat;
    }

    public String getStatMsg() {
        return statMsg;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    @Override
    public void parseBody(byte[] payload) {
        if (payload != null && payload.length != 0) {
            try {
                JSONObject obj = new JSONObject(new String(payload, "UTF-8"));
                // Missing keys give 0 for stat and keep_alive, an empty statmsg and -1 for
                // user_id; a parse failure is only printed and leaves every field at its prior
                // value.
                stat = obj.optInt("stat");
                statMsg = obj.optString("statmsg");
                keepAlive = obj.optInt("keep_alive");
                userId = obj.optLong("user_id", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
