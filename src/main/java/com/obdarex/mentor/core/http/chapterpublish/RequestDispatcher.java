/*
 * Sends a request through HttpManager and returns each result to the listener on the main thread.
 * ForwardingCallback calls dispatchResponse, which posts a message that DispatchHandler delivers.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import android.os.Handler;
import android.os.Looper;

import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

public class RequestDispatcher
{
    protected ResponseListener listener;

    /**
     * Message code that DispatchHandler matches against.
     */
    protected int responseWhat = 1001;

    protected Handler handler = new DispatchHandler(this, Looper.getMainLooper());

    private ResponseCallback callback = new ForwardingCallback(this);

    public void setListener(ResponseListener listener)
    {
        this.listener = listener;
    }

    /**
     * 发送请求
     * 
     * @param request
     *            请求体
     */
    public void sendRequest(ServerHttpRequestBaseEntity request)
    {
        HttpManager.send(null, request, callback);
    }

    /**
     * 分发回调
     * @param response
     */
    public void dispatchResponse(ServerHttpResponseBaseEntity response)
    {
        // Null responses are dropped without notifying anyone.
        if (response != null)
        {
            handler.obtainMessage(responseWhat, response).sendToTarget();
        }
    }

    /**
     * Removes every pending message, so responses already queued are not delivered; responses that
     * arrive later reach no listener until setListener is called again.
     */
    public void clear()
    {
        this.listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
