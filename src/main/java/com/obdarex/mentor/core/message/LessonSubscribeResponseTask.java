/*
 * Runs on the manager's executor and forwards a successful HTTP response to
 * handleSubscribeResponse only when its request code maps to HTTPREQUESTCODE_LESSON_SUBSCRIBE.
 * Responses with other codes are dropped.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class LessonSubscribeResponseTask implements Runnable {

    final LessonSubscribeCallback owner;
    final ServerHttpResponseBaseEntity response;

    LessonSubscribeResponseTask(LessonSubscribeCallback owner, ServerHttpResponseBaseEntity response) {
        this.owner = owner;
        this.response = response;
    }
    
    @Override
    public void run() {
        // byOrdinal turns the stored integer code back into its HttpRequestCode constant.
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_LESSON_SUBSCRIBE:
            {
                owner.manager.handleSubscribeResponse(response);
                break;
            }
            default:
                break;
        }
    }
}
