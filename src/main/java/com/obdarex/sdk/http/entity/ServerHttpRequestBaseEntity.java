/*
 * Holds one HTTP request's settings (request code, URL, POST flag, parameter and header maps, an
 * extra object) together with the response entity that will parse its reply. Callers set the
 * response entity before the call. parseJson then hands the body to it and links the response back
 * to this request, so response handlers can read the original parameters. The typed getters return
 * 0 or null instead of throwing.
 */
package com.obdarex.sdk.http.entity;

import java.util.Map;

import okhttp3.ResponseBody;

public class ServerHttpRequestBaseEntity {

	private ServerHttpResponseBaseEntity mResponseBaseEntity;
	private Map<String, String> mHeaderParams;
	private int mHttpRequestCode;
	private boolean mRequestIsPost;
	private String mRequestUrl;
	private Map<String, Object> mRequestParams;
	private Object mExtraParam;

	public ServerHttpRequestBaseEntity(int requestCode) {
		mHttpRequestCode = requestCode;
	}

	public ServerHttpResponseBaseEntity getResponseBaseEntity() {
		return mResponseBaseEntity;
	}

	public void setResponseBaseEntity(
			ServerHttpResponseBaseEntity responseBaseEntity) {
		mResponseBaseEntity = responseBaseEntity;
	}

	public int getHttpRequestCode() {
		return mHttpRequestCode;
	}

	public boolean getRequestIsPost() {
		return mRequestIsPost;
	}

	public void setRequestIsPost(boolean requestIsPost) {
		this.mRequestIsPost = requestIsPost;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.mRequestUrl = requestUrl;
	}

	public Map<String, Object> getRequestParams() {
		return mRequestParams;
	}

	public void setRequestParams(Map<String, Object> requestParams) {
		this.mRequestParams = requestParams;
	}

	public Object getExtraParam() {
		return mExtraParam;
	}

	public void setExtraParam(Object extraParam) {
		this.mExtraParam = extraParam;
	}

	public Map<String, String> getHeaderParams() {
		return mHeaderParams;
	}

	public void setHeaderParams(Map<String, String> mHeaderParams) {
		this.mHeaderParams = mHeaderParams;
	}

	/**
	 * Returns 0 when the key is absent, when the value's text is not a valid long, or when no
	 * parameter map has been set, since the resulting NullPointerException is swallowed too; e.g.
	 * "42" gives 42 and "4.2" gives 0.
	 */
	public long getLongRequestValue(String key) {
		long value = 0;
		try {
			Object tmp = mRequestParams.get(key);
			if (tmp != null) {
				value = Long.parseLong(tmp.toString());
			}
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Same fallbacks as getLongRequestValue, and a value beyond int range such as "3000000000"
	 * also yields 0.
	 */
	public int getIntRequestValue(String key) {
		int value = 0;
		try {
			Object tmp = mRequestParams.get(key);
			if (tmp != null) {
				value = Integer.parseInt(tmp.toString());
			}
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Gives null rather than an empty string when the key is missing or the map is unset.
	 */
	public String getStringRequestValue(String key) {
		String value = null;
		try {
			Object tmp = mRequestParams.get(key);
			if (tmp != null) {
				value = tmp.toString();
			}
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Returns null if no response entity was set; otherwise returns that same instance, filled in
	 * place and pointing back to this request.
	 */
	public ServerHttpResponseBaseEntity parseJson(ResponseBody body) {
		ServerHttpResponseBaseEntity response = mResponseBaseEntity;
		if (response != null) {
			response.parseHttpEntity(body);
			response.setRequestEntity(this);
		}
		return response;
	}
}
