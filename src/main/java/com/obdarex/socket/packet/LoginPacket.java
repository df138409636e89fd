/*
 * Builds the type 1 login frame, whose body is a UTF-8 JSON object holding token, devid,
 * device_type, network_type and a nested attrs object with sync_ver. Setters must be called before
 * encode, because encodeBody reads the fields at that moment. Since the type is 1, BasePacket adds
 * the flag byte and encrypts any non-empty body.
 */
package com.obdarex.socket.packet;

import android.annotation.TargetApi;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoginPacket extends BasePacket {

    private String token;
    private String devId;
    private String deviceType;
    private String networkType;
    private int syncVer;

    public LoginPacket() {
        super(1);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSyncVer(int v) {
        syncVer = v;
    }

    @TargetApi(9)
    @Override
    public byte[] encodeBody() {
        // Starts empty, so a JSONException yields an empty body, which BasePacket then frames
        // without encryption.
        byte[] bytes = new byte[0];
        try {
            JSONObject obj = new JSONObject();
            // JSONObject.put with a null value removes the key, so unset string fields are simply
            // absent from the JSON.
            obj.put("token", token);
            obj.put("devid", devId);
            obj.put("device_type", deviceType);
            obj.put("network_type", networkType);

            JSONObject attrs = new JSONObject();
            attrs.put("sync_ver", syncVer);
            obj.put("attrs", attrs);


            bytes = obj.toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public String describe() {
        // describe reports only token and devid as compact JSON, and returns an empty string if
        // building fails.
        String str = "";
        try {
            str = new JSONStringer()
                    .object()
                    .key("token").value(token)
                    .key("devid").value(devId)
                    .endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

}
