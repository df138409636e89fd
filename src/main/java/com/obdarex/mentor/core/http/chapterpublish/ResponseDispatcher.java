/*
 * Receives HTTP results for the publisher and moves both successes and errors onto its
 * single-thread executor, wrapped in ResponseRunnable or ErrorRunnable, so all result handling
 * runs in order on one worker.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class ResponseDispatcher implements ResponseCallback {

    final ChapterPublisher owner;

    ResponseDispatcher(ChapterPublisher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response) {
        ResponseRunnable r = new ResponseRunnable(this, response);
        owner.executor.execute(r);
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity requestEntity, int errorCode, String msg, Exception exception) {
        ErrorRunnable r = new ErrorRunnable(this, requestEntity, errorCode, msg);
        owner.executor.execute(r);
    }

}
