/*
 * Reads a payment order response: a numeric "channel_id" from the top level, plus "url" and
 * "preOrderNo" from the nested "pay_info" object.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponsePayWeixinEntity extends ServerHttpResponseEntity {

    private int channelId;
    private String url;
    private String preOrderNo;

    public ServerHttpResponsePayWeixinEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        // optInt gives 0 when "channel_id" is missing or not numeric.
        channelId = object.optInt("channel_id");

        JSONObject payInfo = object.optJSONObject("pay_info");
        url = JsonUtils.getString(payInfo, "url");
        preOrderNo = JsonUtils.getString(payInfo, "preOrderNo");
    }

    public String getUrl() {
        return url;
    }

    public String getPreOrderNo() {
        return preOrderNo;
    }
}
