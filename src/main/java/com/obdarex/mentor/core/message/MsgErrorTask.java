/*
 * Handles a failed message HTTP request on MessageSyncManager's task executor. It first passes the
 * exception to ErrorHandler.checkSocketTimeout, then reports the failure to onHttpSyncResponse,
 * but only for HTTPREQUESTCODE_MSGGETMSG.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.helper.ErrorHandler;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

class MsgErrorTask implements Runnable {

    final MsgHttpCallback owner;
    final Exception error;
    final ServerHttpRequestBaseEntity request;
    final int errorCode;
    final String errorMsg;
    
    MsgErrorTask(MsgHttpCallback owner, Exception error, ServerHttpRequestBaseEntity request, int errorCode, String errorMsg) {
        this.owner = owner;
        this.error = error;
        this.request = request;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
    
    @Override
    public void run() {
        ErrorHandler.checkSocketTimeout(error);
        switch (HttpRequestCode.byOrdinal(request.getHttpRequestCode())) {
            case HTTPREQUESTCODE_MSGGETMSG:
            {
                // A null response together with the request, code and message marks this as the
                // failure path; MsgResponseTask passes the opposite pattern.
                owner.outer.onHttpSyncResponse(null, request, errorCode, errorMsg);
                break;
            }
            default:
                break;
        }
    }
}
