/*
 * Adapts HTTP results for RequestDispatcher. Successes pass straight through, and failures become
 * a response entity carrying the request's code, result code, message and request, so listeners
 * see one shape either way.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class ForwardingCallback implements ResponseCallback
{
    final RequestDispatcher dispatcher;

    ForwardingCallback(RequestDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response)
    {
        dispatcher.dispatchResponse(response);
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity request, int resultCode, String m, Exception e)
    {
        // The exception e is not carried into the response; only the result code and message reach
        // listeners.
        ServerHttpResponseBaseEntity response = new ServerHttpResponseBaseEntity(request.getHttpRequestCode());
        response.setResultCode(resultCode);
        response.setResultMsg(m);
        response.setRequestEntity(request);
        dispatcher.dispatchResponse(response);
    }
}
