/*
 * Runs one POST request for a request entity. It sends the entity's parameters as a form body,
 * expanding List values into repeated fields and dropping null values. In offline mode it adds a
 * timestamp and signature as extra fields. Host handling, the synchronous call on the shared
 * OkHttp client and the callback and error reporting follow the GET task exactly.
 * RequestDispatcher creates the task and supplies the log tag and the fallback error code and
 * message.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

class PostRequestTask implements Runnable {
    final RequestDispatcher dispatcher;
    final ServerHttpRequestBaseEntity entity;
    final ResponseCallback callback;

    PostRequestTask(RequestDispatcher dispatcher, ServerHttpRequestBaseEntity entity, ResponseCallback callback) {
        this.dispatcher = dispatcher;
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // One timestamp feeds both the signer and the "ct" field, so the two always agree.
            long timestamp = System.currentTimeMillis();
            RequestSigner signer = new RequestSigner(timestamp);
            if (entity.getHeaderParams() != null) {
                signer.setAppVersion((String) entity.getHeaderParams().get("appVersion"));
                signer.setOs((String) entity.getHeaderParams().get("os"));
            }
            String url = entity.getRequestUrl();
            String host = HostHeaders.getHost(url);
            String realUrl = UrlRewriter.rewrite(url);
            // The Host value is taken from the original URL while the request targets the
            // rewritten one.
            Request.Builder builder = new Request.Builder().url(realUrl).header("Host", host);

            AppLogger.debug(dispatcher.tag, "Post Url:" + entity.getRequestUrl());
            if (entity.getHeaderParams() != null && entity.getHeaderParams().size() > 0) {
                for (String key : entity.getHeaderParams().keySet()) {
                    builder.addHeader(key, (String) entity.getHeaderParams().get(key));
                }
            }

            FormBody.Builder formbuilder = new FormBody.Builder();

            if (entity.getRequestParams() != null) {
                Set<String> keys = entity.getRequestParams().keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // List expansion example: key "ids" with [3, 7] becomes ids=3 and ids=7, and
                    // the signer gets both pairs in that order. A null element throws
                    // NullPointerException, which is reported through onError.
                    if (entity.getRequestParams().get(key) instanceof List<?>) {
                        List<?> ids = (List<?>) entity.getRequestParams().get(key);
                        for (Object s : ids) {
                            formbuilder.add(key, s.toString());
                            // Unlike GET, the signer gets raw values here, because FormBody does
                            // its own encoding.
                            signer.addParam(key, s.toString());
                            AppLogger.debug(dispatcher.tag, "formBody params [" + key + "]:" + s.toString());
                        }
                    } else {
                        // A null non-list value is left out of both the body and the signature,
                        // whereas GET sends it as an empty string.
                        if (entity.getRequestParams().get(key) != null) {
                            formbuilder.add(key, entity.getRequestParams().get(key).toString());
                            signer.addParam(key, entity.getRequestParams().get(key).toString());
                            AppLogger.debug(dispatcher.tag, "formBody params [" + key + "]:" + entity.getRequestParams().get(key).toString());
                        }

                    }
                }
            } else {
                // With no parameter map, one empty-named, empty-valued field is added, so the form
                // body always has at least one field.
                formbuilder.add("", "");
            }

            String code = signer.buildSignature();
            // ct and code are appended after all parameters, only when the signature is non-empty
            // and offline mode is set.
            if (!TextUtils.isEmpty(code) && SdkConfig.offlineMode) {
                formbuilder.add("ct", String.valueOf(timestamp));
                formbuilder.add("code", code);
            }
            Request okPostRequest = builder.post(formbuilder.build()).build();
            Response okPostResponse = HttpClients.getClient().newCall(okPostRequest).execute();
            AppLogger.debug(dispatcher.tag, "Post Response:" + okPostResponse.isSuccessful());
            // Non-2xx responses report the HTTP status code with null message and exception.
            if (okPostResponse.isSuccessful()) {
                AppLogger.debug(dispatcher.tag, "Post Response Json:" + okPostResponse.body());
                ServerHttpResponseBaseEntity responseEntity = entity.parseJson(okPostResponse.body());
                if (callback != null) {
                    callback.onSuccess(responseEntity);
                }

            } else {
                if (callback != null) {
                    callback.onError(entity, okPostResponse.code(), null, null);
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
            AppLogger.debug(dispatcher.tag, "Post Response end");
        }
    }
}
