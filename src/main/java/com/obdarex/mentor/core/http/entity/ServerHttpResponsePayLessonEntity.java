/*
 * Reads a lesson purchase response: a top-level "buyStatus" and, when present, a "payParams"
 * object whose values are copied into separate fields for the getters.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponsePayLessonEntity extends ServerHttpResponseEntity {

    private int buyStatus;
    private String appId;
    private String merchantId;
    private String preorderNo;
    private long accountId;
    private long timestamp;
    private int totalFee;
    private String sign;

    public ServerHttpResponsePayLessonEntity(int code) {
        super(code);
    }

    @Override
    public void parseData(JSONObject object) {
        // optInt returns 0 when "buyStatus" is missing or not numeric.
        buyStatus = object.optInt("buyStatus");
        JSONObject p = object.optJSONObject("payParams");
        // Without "payParams" every string field stays null and accountId, timestamp and totalFee
        // stay 0.
        if (p != null) {
            // The JSON key is the lower-case "appid", while the field is appId.
            appId = JsonUtils.getString(p, "appid");
            merchantId = JsonUtils.getString(p, "merchantId");
            preorderNo = JsonUtils.getString(p, "preorderNo");
            accountId = p.optLong("accountId");
            timestamp = p.optLong("timestamp");
            totalFee = p.optInt("totalFee");
            sign = JsonUtils.getString(p, "sign");
        }
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getAppId() {
        return appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPreorderNo() {
        return preorderNo;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public String getSign() {
        return sign;
    }
}
