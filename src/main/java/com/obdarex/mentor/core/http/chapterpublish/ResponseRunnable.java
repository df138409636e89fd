/*
 * Runs a server response on the publisher's executor and passes it to the add or edit handler
 * chosen by its request code, dropping other codes. The handlers check the result code themselves,
 * so failures and successes are forwarded alike.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class ResponseRunnable implements Runnable {

    final ResponseDispatcher dispatcher;
    final ServerHttpResponseBaseEntity response;

    ResponseRunnable(ResponseDispatcher d, ServerHttpResponseBaseEntity response) {
        dispatcher = d;
        this.response = response;
    }

    @Override
    public void run() {
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_CHAPTER_ADD:
                dispatcher.owner.handleAddResponse(response);
                break;
            case HTTPREQUESTCODE_CHAPTER_EDIT:
                dispatcher.owner.handleEditResponse(response);
                break;
        }
    }
}
