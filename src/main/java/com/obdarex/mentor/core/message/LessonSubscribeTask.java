package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

import java.util.HashMap;

/**
 * Asks the server for the user's subscribed lessons; the answer comes back through the manager's
 * callback.
 */
class LessonSubscribeTask implements Runnable {
    final LessonSubscribeManager manager;

    LessonSubscribeTask(LessonSubscribeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_LESSON_SUBSCRIBE.ordinal());
        entity.setRequestParams(new HashMap<String, Object>());
        HttpManager.send(null, entity, manager.callback);
    }
}
