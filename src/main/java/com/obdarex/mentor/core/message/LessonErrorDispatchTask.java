/*
 * Turns a failed lesson request into a response object, so the LessonManager handlers that serve
 * successes also report errors. It runs on LessonManager's executor and picks the response type
 * from the request's HTTP code. It then copies the error code and message into the response,
 * attaches the original request, and calls the matching handler.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonListEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseLessonUpdateEntity;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

class LessonErrorDispatchTask implements Runnable {
    final LessonResponseListener parent;
    final ServerHttpRequestBaseEntity request;
    final int resultCode;
    final String resultMsg;

    LessonErrorDispatchTask(LessonResponseListener parent, ServerHttpRequestBaseEntity request, int resultCode, String resultMsg) {
        this.parent = parent;
        this.request = request;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    @Override
    public void run() {
        // Codes other than the four lesson codes match no case, so no handler runs and no event is
        // posted.
        switch (HttpRequestCode.byOrdinal(request.getHttpRequestCode())) {
            case HTTPREQUESTCODE_LESSON_LIST:
                // Must be the list entity because handleLessonListResponse casts the response to
                // this type.
                ServerHttpResponseLessonListEntity response1 = new ServerHttpResponseLessonListEntity(request.getHttpRequestCode());
                response1.setResultCode(resultCode);
                response1.setResultMsg(resultMsg);
                // The handlers read mentorId, id and the lesson fields back from this attached
                // request.
                response1.setRequestEntity(request);
                parent.lessonManager.handleLessonListResponse(response1);
                break;
            case HTTPREQUESTCODE_LESSON_DELETE:
                // A plain response is enough here: the delete handler reads only the code, the
                // message and the request.
                ServerHttpResponseEntity response2 = new ServerHttpResponseEntity(request.getHttpRequestCode());
                response2.setResultCode(resultCode);
                response2.setResultMsg(resultMsg);
                response2.setRequestEntity(request);
                parent.lessonManager.handleLessonDeleteResponse(response2);
                break;
            case HTTPREQUESTCODE_LESSON_ADD:
                // Must be the add entity because handleLessonAddResponse casts the response to it
                // to read the lesson id.
                ServerHttpResponseLessonAddEntity response3 = new ServerHttpResponseLessonAddEntity(request.getHttpRequestCode());
                response3.setResultCode(resultCode);
                response3.setResultMsg(resultMsg);
                response3.setRequestEntity(request);
                parent.lessonManager.handleLessonAddResponse(response3);
                break;
            case HTTPREQUESTCODE_LESSON_UPDATE:
                ServerHttpResponseLessonUpdateEntity response4 = new ServerHttpResponseLessonUpdateEntity(request.getHttpRequestCode());
                response4.setResultCode(resultCode);
                response4.setResultMsg(resultMsg);
                response4.setRequestEntity(request);
                parent.lessonManager.handleLessonUpdateResponse(response4);
                break;
        }
    }
}
