/*
 * Routes HTTP results for a chapter detail request back into ChapterDetailLoader.handleResponse,
 * so both success and failure reach the loader through one entry point.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterDetailEntity;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class ChapterDetailCallback implements ResponseCallback {

    final ChapterDetailLoader loader;

    ChapterDetailCallback(ChapterDetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity entity) {
        this.loader.handleResponse(entity);
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity requestBaseEntity, int resultCode, String resultMsg, Exception e) {
        // Builds a chapter-detail response that carries the request's own code, result code,
        // message and request. handleResponse therefore takes its chapter-detail branch and
        // decides the outcome by the result code.
        ServerHttpResponseChapterDetailEntity httpResponseEntity = new ServerHttpResponseChapterDetailEntity(requestBaseEntity.getHttpRequestCode());
        httpResponseEntity.setResultCode(resultCode);
        httpResponseEntity.setResultMsg(resultMsg);
        httpResponseEntity.setRequestEntity(requestBaseEntity);

        this.loader.handleResponse(httpResponseEntity);
    }
}
