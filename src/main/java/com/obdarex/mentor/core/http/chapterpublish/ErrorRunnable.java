/*
 * Turns an HTTP failure into a response entity of the type that matches the failed request, with
 * the error code, message and original request set. It then sends the response to the handler that
 * a server reply would reach. ResponseDispatcher.onError queues it on the publisher's executor, so
 * failures and successes are handled in order on one thread.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterAddEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseChapterEditEntity;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

class ErrorRunnable implements Runnable {

    final ResponseDispatcher dispatcher;
    final ServerHttpRequestBaseEntity request;
    final int resultCode;
    final String resultMsg;

    ErrorRunnable(ResponseDispatcher d, ServerHttpRequestBaseEntity request, int errorCode, String msg) {
        dispatcher = d;
        this.request = request;
        resultCode = errorCode;
        resultMsg = msg;
    }

    @Override
    public void run() {
        // The request code picks both the response class and the handler; codes other than chapter
        // add and edit are ignored.
        switch (HttpRequestCode.byOrdinal(request.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CHAPTER_ADD:
                ServerHttpResponseChapterAddEntity response = new ServerHttpResponseChapterAddEntity(request.getHttpRequestCode());
                response.setResultCode(resultCode);
                response.setResultMsg(resultMsg);
                response.setRequestEntity(request);
                dispatcher.owner.handleAddResponse(response);
                break;
            case HTTPREQUESTCODE_CHAPTER_EDIT:
                ServerHttpResponseChapterEditEntity response2 = new ServerHttpResponseChapterEditEntity(request.getHttpRequestCode());
                response2.setResultCode(resultCode);
                response2.setResultMsg(resultMsg);
                response2.setRequestEntity(request);
                dispatcher.owner.handleEditResponse(response2);
                break;
        }
    }
}
