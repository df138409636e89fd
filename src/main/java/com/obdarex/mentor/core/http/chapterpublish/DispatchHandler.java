/*
 * Delivers dispatcher responses on the looper it is built with. RequestDispatcher posts a message,
 * and this handler passes that message's payload to the dispatcher's current listener.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class DispatchHandler extends Handler
{
    final RequestDispatcher dispatcher;

    DispatchHandler(RequestDispatcher dispatcher, Looper looper)
    {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        // The listener is read when the message is delivered, not when it was posted, so a later
        // setListener or clear decides who receives it; messages with any other what are ignored.
        if (msg.what == dispatcher.responseWhat && dispatcher.listener != null)
        {
            dispatcher.listener.onResponse((ServerHttpResponseBaseEntity) msg.obj);
        }
    }
}
