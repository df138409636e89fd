/*
 * Turns a failed lesson-subscribe HTTP request into a ServerHttpResponseLessonSubscribeEntity that
 * carries the error code and message, so handleSubscribeResponse treats failures and successes
 * through one path. Requests with any other code are ignored.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonSubscribeEntity;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

class LessonSubscribeErrorTask implements Runnable {

    final LessonSubscribeCallback owner;
    final ServerHttpRequestBaseEntity request;
    final int errorCode;
    final String errorMsg;

    LessonSubscribeErrorTask(LessonSubscribeCallback owner, ServerHttpRequestBaseEntity request, int errorCode, String errorMsg) {
        this.owner = owner;
        this.request = request;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
    
    @Override
    public void run() {
        switch (HttpRequestCode.byOrdinal(request.getHttpRequestCode())) {
            case HTTPREQUESTCODE_LESSON_SUBSCRIBE:
            {
                ServerHttpResponseLessonSubscribeEntity entity = new ServerHttpResponseLessonSubscribeEntity(request.getHttpRequestCode());
                // Because errorCode becomes the result code, handleSubscribeResponse skips storing
                // the lessons unless errorCode is 0, and it still posts the event.
                entity.setResultCode(errorCode);
                entity.setResultMsg(errorMsg);
                entity.setRequestEntity(request);
                owner.manager.handleSubscribeResponse(entity);
                break;
            }
            default:
                break;
        }
    }
}
