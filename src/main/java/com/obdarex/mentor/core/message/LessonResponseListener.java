/*
 * HTTP callback for every lesson request. It wraps each success or error in a dispatch task and
 * queues it on LessonManager's executor, so all replies are handled one at a time on that thread,
 * in order with local database work.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class LessonResponseListener implements ResponseCallback {
    final LessonManager lessonManager;
    LessonResponseListener(LessonManager lessonManager) {
        this.lessonManager = lessonManager;
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response) {
        LessonListResponseDispatchTask task = new LessonListResponseDispatchTask(this, response);
        if (lessonManager.executor != null) {
            try {
                // If the executor has been shut down, execute throws and the reply is dropped with
                // only a log line, so no event is posted for it.
                lessonManager.executor.execute(task);
            } catch (Exception e) {
                Logger.error(lessonManager.tag, "LessonManager shutdown!");
            }
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity request, int error, String errorMsg, Exception e) {
        // The error becomes a dispatch task too, so the same handlers report it as an event.
        LessonErrorDispatchTask task = new LessonErrorDispatchTask(this, request, error, errorMsg);
        if (lessonManager.executor != null) {
            try {
                lessonManager.executor.execute(task);
            } catch (Exception ex) {
                Logger.error(lessonManager.tag, "LessonManager shutdown!");
            }
        }
    }
}
