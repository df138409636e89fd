/*
 * Moves a successful lesson response onto LessonManager's executor and routes it by its HTTP code
 * to the list, delete, add or update handler; any other code is ignored.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class LessonListResponseDispatchTask implements Runnable {
    final LessonResponseListener parent;
    final ServerHttpResponseBaseEntity response;

    LessonListResponseDispatchTask(LessonResponseListener parent, ServerHttpResponseBaseEntity response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        // The list and add handlers cast the response to their own entity types, so those codes
        // must arrive with the matching subclasses.
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_LESSON_LIST:
                parent.lessonManager.handleLessonListResponse(response);
                break;
            case HTTPREQUESTCODE_LESSON_DELETE:
                parent.lessonManager.handleLessonDeleteResponse(response);
                break;
            case HTTPREQUESTCODE_LESSON_ADD:
                parent.lessonManager.handleLessonAddResponse(response);
                break;
            case HTTPREQUESTCODE_LESSON_UPDATE:
                parent.lessonManager.handleLessonUpdateResponse(response);
                break;
        }
    }
}
