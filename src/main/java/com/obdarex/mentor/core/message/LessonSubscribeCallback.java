/*
 * Receives HTTP results for lesson-subscribe requests and moves them onto the manager's
 * single-thread executor. Successes become LessonSubscribeResponseTask and failures become
 * LessonSubscribeErrorTask, and both end in handleSubscribeResponse.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class LessonSubscribeCallback implements ResponseCallback {
    
    final LessonSubscribeManager manager;

    LessonSubscribeCallback(LessonSubscribeManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(ServerHttpResponseBaseEntity entity) {
        LessonSubscribeResponseTask task = new LessonSubscribeResponseTask(this, entity);
        // With a null executor the result is dropped without a log line.
        if (manager.executor != null) {
            try {
                manager.executor.execute(task);
            } catch (Exception e) {
                Logger.log(manager.tag, "subscribe shutdown!");
            }
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity entity, int errorCode, String errorMessage, Exception e) {
        // The exception argument is not passed on; only the request, code and message reach the
        // task.
        LessonSubscribeErrorTask task = new LessonSubscribeErrorTask(this, entity, errorCode, errorMessage);
        if (manager.executor != null) {
            try {
                manager.executor.execute(task);
            } catch (Exception ex) {
                Logger.log(manager.tag, "subscribe shutdown!");
            }
        }
    }
}
