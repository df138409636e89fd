/*
 * Receives a dispatched request's outcome on the executor thread that ran it: onSuccess with the
 * parsed entity, otherwise onError.
 */
package com.obdarex.sdk.http;

import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

public interface ResponseCallback {
    void onSuccess(ServerHttpResponseBaseEntity responseEntity);
    void onError(ServerHttpRequestBaseEntity requestEntity, int errorCode, String errorMessage, Exception e);
}
