package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.socket.message.ResponseMessage;

/**
 * Hands a socket response to the subscription manager on its executor.
 */
class SocketEventTask implements Runnable {
    final LessonSubscribeManager manager;
    final ResponseMessage response;

    SocketEventTask(LessonSubscribeManager manager, ResponseMessage response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void run() {
        manager.handleResponseCallback(response);
    }
}
