/*
 * Forwards a successful HTTP response to onHttpSyncResponse on the task executor, only for
 * HTTPREQUESTCODE_MSGGETMSG.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class MsgResponseTask implements Runnable {

    final MsgHttpCallback owner;
    final ServerHttpResponseBaseEntity response;

    MsgResponseTask(MsgHttpCallback owner, ServerHttpResponseBaseEntity response) {
        this.owner = owner;
        this.response = response;
    }
    
    @Override
    public void run() {
        switch (HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            case HTTPREQUESTCODE_MSGGETMSG:
            {
                // A null request, error code 0 and a null message mark this as the success path.
                owner.outer.onHttpSyncResponse(response, null, 0, null);
                break;
            }
            default:
                break;
        }
    }
}
