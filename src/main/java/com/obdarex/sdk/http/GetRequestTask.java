/*
 * Runs one GET request for a request entity. It appends the entity's parameters to the URL as an
 * encoded query string and, when a signature is produced in offline mode, adds a timestamp and
 * that signature. It then sends the request to the rewritten URL with a Host header taken from the
 * original URL. The call is made synchronously on the shared OkHttp client on the executor thread,
 * and the parsed response or an error goes to the callback. RequestDispatcher creates the task and
 * supplies the log tag and the fallback error code and message.
 */
package com.obdarex.sdk.http;

import android.text.TextUtils;

import com.obdarex.sdk.SdkConfig;
import com.obdarex.sdk.util.AppLogger;
import com.obdarex.sdk.util.HostHeaders;
import com.obdarex.sdk.util.UrlRewriter;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

class GetRequestTask implements Runnable {
    /**
     * The dispatcher's errorCode and errorMessage are read when a failure happens, not when the
     * task is created.
     */
    final RequestDispatcher dispatcher;
    final ServerHttpRequestBaseEntity entity;
    final ResponseCallback callback;

    GetRequestTask(RequestDispatcher dispatcher, ServerHttpRequestBaseEntity entity, ResponseCallback callback) {
        this.dispatcher = dispatcher;
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            StringBuilder urlSb = new StringBuilder(entity.getRequestUrl());
            AppLogger.debug(dispatcher.tag, "Get Url:" + entity.getRequestUrl());
            // One timestamp feeds both the signer and the "ct" parameter, so the two always agree.
            long timestamp = System.currentTimeMillis();
            RequestSigner signer = new RequestSigner(timestamp);
            if (entity.getHeaderParams() != null) {
                // The cast means a non-String appVersion or os value throws ClassCastException,
                // which is reported through the generic catch.
                signer.setAppVersion((String) entity.getHeaderParams().get("appVersion"));
                signer.setOs((String) entity.getHeaderParams().get("os"));
            }
            boolean isNotFirst = false;
            if (entity.getRequestParams() != null) {
                // parmNum picks "?" for the first parameter and "&" for the rest; isNotFirst
                // records the same fact for the signature parameters below.
                int parmNum = 0;
                Set<String> keys = entity.getRequestParams().keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value;
                    // Values are converted as follows: Strings are used as they are, null becomes
                    // "" (still sent), and anything else uses toString, e.g. Integer 5 becomes
                    // "5".
                    if (entity.getRequestParams().get(key) instanceof String) {
                        value = (String) entity.getRequestParams().get(key);
                    } else if (null == entity.getRequestParams().get(key)) {
                        value = "";
                    } else {
                        value = entity.getRequestParams().get(key).toString();
                    }
                    AppLogger.debug(dispatcher.tag, "formBody params [" + key + "]:" + value.toString());
                    if (0 == parmNum) {
                        urlSb.append("?");
                    } else {
                        urlSb.append("&");
                    }
                    // The signer receives the encoded key and value (e.g. "a b" becomes "a+b"),
                    // matching what appears in the URL.
                    String encodedKey = URLEncoder.encode(key, "UTF-8");
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    urlSb.append(encodedKey).append("=").append(encodedValue);
                    signer.addParam(encodedKey, encodedValue);
                    parmNum++;
                    isNotFirst = true;
                }
            }
            // The signature is built only after every parameter has been added; ct and code are
            // appended only when it is non-empty and SdkConfig.offlineMode is set.
            String code = signer.buildSignature();
            if (!TextUtils.isEmpty(code) && SdkConfig.offlineMode) {
                // With no parameters this gives "?ct=<time>&code=<sig>"; otherwise the pair
                // continues the existing query with "&".
                urlSb.append(isNotFirst ? "&" : "?");
                urlSb.append(URLEncoder.encode("ct", "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(timestamp), "UTF-8"));
                urlSb.append("&");
                urlSb.append(URLEncoder.encode("code", "UTF-8")).append("=").append(URLEncoder.encode(code, "UTF-8"));
            }

            String urlStr = urlSb.toString();
            // The Host value is taken from the URL before UrlRewriter runs, and the request itself
            // goes to the rewritten URL.
            String host = HostHeaders.getHost(urlStr);
            String realUrl = UrlRewriter.rewrite(urlStr);
            Request.Builder builder = new Request.Builder().url(realUrl).header("Host", host);
            // The same header map that supplied appVersion and os is also sent as request headers.
            if (entity.getHeaderParams() != null && entity.getHeaderParams().size() > 0) {
                for (String key : entity.getHeaderParams().keySet()) {
                    builder.addHeader(key, (String) entity.getHeaderParams().get(key));
                }
            }
            Request okGetRequest = builder.build();
            // execute blocks the executor thread until the response or an IOException arrives.
            Response okGetResponse = HttpClients.getClient().newCall(okGetRequest).execute();
            AppLogger.debug(dispatcher.tag, "Get Response:" + okGetResponse.isSuccessful());
            // Non-2xx responses go to onError with the HTTP status code and null message and
            // exception, not the dispatcher's configured code.
            if (okGetResponse.isSuccessful()) {
                AppLogger.debug(dispatcher.tag, "Get Response Json:" + okGetResponse.body());
                // parseJson is handed the OkHttp ResponseBody and reads it itself; the log line
                // above prints the body object, not its content.
                ServerHttpResponseBaseEntity responseEntity = entity.parseJson(okGetResponse.body());
                if (callback != null) {
                    callback.onSuccess(responseEntity);
                }
            } else {
                if (callback != null) {
                    callback.onError(entity, okGetResponse.code(), null, null);
                }
            }
        } catch (ClientProtocolException e) {
            if (callback != null) {
                callback.onError(entity, dispatcher.errorCode, dispatcher.errorMessage, e);
            }
            AppLogger.debug(dispatcher.tag, "e:" + e.getMessage());
        } catch (ParseException e) {
            if (callback != null) {
                callback.onError(entity, dispatcher.errorCode, dispatcher.errorMessage, e);
            }
            AppLogger.debug(dispatcher.tag, "e:" + e.getMessage());
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(entity, dispatcher.errorCode, dispatcher.errorMessage, e);
            }
            AppLogger.debug(dispatcher.tag, "e:" + e.getMessage());
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(entity, dispatcher.errorCode, dispatcher.errorMessage, e);
            }
            AppLogger.debug(dispatcher.tag, "e:" + e.getMessage());
        } finally {
            AppLogger.debug(dispatcher.tag, "Get Response end");
        }
    }
}
