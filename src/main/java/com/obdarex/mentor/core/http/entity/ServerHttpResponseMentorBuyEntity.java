/*
 * Parses the reply to a purchase request. The status sits at the top of the data object and the
 * payment parameters sit under "payParams". When that object is absent, every payment field keeps
 * its default, null or zero.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ServerHttpResponseMentorBuyEntity extends ServerHttpResponseEntity {

	private int buyStatus;
	private String appId;
	private String merchantId;
	private String preorderNo;
	private long accountId;
	private long timestamp;
	private int totalFee;
	private String sign;

	public ServerHttpResponseMentorBuyEntity(int responseCode) {
		super(responseCode);
	}

	@Override
	public void parseData(JSONObject data) {
		// optInt gives 0 when the key is missing.
		buyStatus = data.optInt("buyStatus");
		JSONObject payParams = data.optJSONObject("payParams");
		if (payParams != null) {
			// The key is the lowercase "appid", unlike the camel-case keys beside it.
			appId = JsonUtils.optString(payParams, "appid");
			merchantId = JsonUtils.optString(payParams, "merchantId");
			preorderNo = JsonUtils.optString(payParams, "preorderNo");
			accountId = payParams.optLong("accountId");
			timestamp = payParams.optLong("timestamp");
			totalFee = payParams.optInt("totalFee");
			sign = JsonUtils.optString(payParams, "sign");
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
