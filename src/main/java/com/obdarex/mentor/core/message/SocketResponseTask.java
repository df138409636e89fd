package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.socket.message.ResponseMessage;

class SocketResponseTask implements Runnable {
    
    final MessageSyncManager outer;
    final ResponseMessage response;

    SocketResponseTask(MessageSyncManager outer, ResponseMessage response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        // Each listed push type calls one MessageSyncManager handler. Any other type is ignored.
        switch (response.getType()) {
            case 2: // msg recv push
                outer.onRecvPush(response);
                break;
            case 3: // msg bulk recv push
                outer.onRecvBulkPush(response);
                break;
            case 10: // kick offline
                outer.onKickOffPush(response);
                break;
            case 11: // broadcast event
                outer.onLessonBroadcastPush(response);
                break;
            default:
                break;
        }
    }
}
