/*
 * Dispatches an incoming socket response to MessageSyncManager by its type: 2 to
 * onServerSendResult, 3 to onPushMessage, 10 to onOfflineSyncResponse and 11 to onPushResponse.
 * Other types are ignored.
 */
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
        switch (response.getType()) {
            case 2: // send msg result
                outer.onServerSendResult(response);
                break;
            case 3: // msg push
                outer.onPushMessage(response);
                break;
            case 10: // offline sync seq range
                outer.onOfflineSyncResponse(response);
                break;
            case 11: // msg list push
                outer.onPushResponse(response);
                break;
            default:
                break;
        }
    }
}
