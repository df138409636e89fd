/*
 * Holds one API's path, HTTP method and response type, and turns them into a full URL and a fresh
 * response object for the request code stamped on it. By default a request is a POST parsed into
 * ServerHttpResponseBaseEntity. The chained constructors fill in whichever of these values the
 * caller omits.
 */
package com.obdarex.mentor.core.http;

import android.text.TextUtils;

import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.lang.reflect.InvocationTargetException;

public class HttpRequestInfo {
    /**
     * Ordinal of the owning HttpRequestCode, set by setRequestCode; until then it stays 0, which
     * equals the commons-config ordinal.
     */
    private int requestCode;
    public String url;
    public boolean post = true;
    public Class<? extends ServerHttpResponseBaseEntity> responseClass = ServerHttpResponseBaseEntity.class;

    public HttpRequestInfo() {
    }

    public HttpRequestInfo(String url) {
        this(url, true);
    }

    public HttpRequestInfo(String url, boolean post) {
        this(url, post, ServerHttpResponseBaseEntity.class);
    }

    public HttpRequestInfo(String url, boolean post, Class<? extends ServerHttpResponseBaseEntity> responseClass) {
        this.url = url;
        this.post = post;
        this.responseClass = responseClass;
    }

    public HttpRequestInfo(String url, Class<? extends ServerHttpResponseBaseEntity> responseClass) {
        this(url, true, responseClass);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The chosen server address is concatenated directly with url and no separator is added, so
     * paths must begin with a slash, e.g. "/lesson/list" placed after the configured address.
     */
    public String buildUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // The commons config always comes from the base server; other requests use the configured server if set.
        if(requestCode == HttpRequestCode.HTTPREQUESTCODE_CONFIG_COMMONS.ordinal()) {
            urlBuilder = new StringBuilder(ServerConfig.getInstance().getBaseUrl());
        } else if(!TextUtils.isEmpty(ServerConfig.getInstance().getRequestUrl())) {
            urlBuilder = new StringBuilder(ServerConfig.getInstance().getRequestUrl());
        } else {
            urlBuilder = new StringBuilder("https://api.service.example");
        }
        return urlBuilder.append(url).toString();
    }

    // Instantiates the response class through its (int requestCode) constructor.
    public ServerHttpResponseBaseEntity createResponse() {
        // The single int argument is requestCode, so every response class needs a public
        // constructor taking the code; any reflection failure is printed and null is returned.
        Class<?>[] parameterTypes = { int.class };
        Object[] initargs = { requestCode };
        try {
            responseClass.getConstructors();
            return (ServerHttpResponseBaseEntity) responseClass.getConstructor(parameterTypes).newInstance(initargs);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
