/*
 * Base for parsed server replies. It reads the whole body as text, logs it, and takes the result
 * code from JSON key "c" and the message from key "m". Subclasses keep the request code and can
 * reach the originating request through the back-reference set by
 * ServerHttpRequestBaseEntity.parseJson.
 */
package com.obdarex.sdk.http.entity;

import com.obdarex.sdk.util.AppLogger;
import com.obdarex.sdk.util.JsonUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台请求返回消息基类
 */
public class ServerHttpResponseBaseEntity {

	protected final String TAG = "HttpResponse " + getClass().getSimpleName();
	protected int mHttpRequestCode;
	protected int mResultCode;
	protected String mResultMsg;
	private ServerHttpRequestBaseEntity mRequestEntity;

	public ServerHttpResponseBaseEntity(int requestCode) {
		mHttpRequestCode = requestCode;
	}

	public int getHttpRequestCode() {
		return mHttpRequestCode;
	}

	public void setHttpRequestCode(int mHttpRequestCode) {
		this.mHttpRequestCode = mHttpRequestCode;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int mCode) {
		this.mResultCode = mCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	public void setResultMsg(String mMsg) {
		this.mResultMsg = mMsg;
	}

	public ServerHttpRequestBaseEntity getRequestEntity() {
		return mRequestEntity;
	}

	public void setRequestEntity(ServerHttpRequestBaseEntity mRequestEntity) {
		this.mRequestEntity = mRequestEntity;
	}

	public void parseHttpEntity(ResponseBody body) {
		try {
			// OkHttp response bodies can be read only once, so nothing after this may read body
			// again.
			String rest = body.string();
			AppLogger.log(TAG, rest);
			JSONObject jsonObject = new JSONObject(rest);
			// optInt yields 0 when "c" is missing or not numeric.
			mResultCode = jsonObject.optInt("c");
			mResultMsg = JsonUtils.getString(jsonObject, "m");
		} catch (JSONException e) {
			AppLogger.log(TAG, "parseJson exception : " + e);
		} catch (ParseException e) {
			AppLogger.log(TAG, "parseJson exception : " + e);
		} catch (IOException e) {
			AppLogger.log(TAG, "parseJson exception : " + e);
		}
	}

	@Override
	public String toString() {
		return "ServerHttpResponseBaseEntity [mHttpRequestCode="
				+ mHttpRequestCode + ", mResultCode=" + mResultCode
				+ ", mResultMsg=" + mResultMsg + ", mRequestEntity="
				+ mRequestEntity + "]";
	}

}
