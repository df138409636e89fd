/*
 * Dispatches the outcome of a socket request that MessageSyncManager sent, by the original
 * message's type: type 1 goes to onSendResult, type 9 to onSyncRequestResult, and other types are
 * ignored. The result's handled flag is passed along unchanged.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.socket.message.BaseMessage;
import com.obdarex.mentor.core.socket.message.PendingMessage;

class SocketRequestResultTask implements Runnable {
    
    final MessageSyncManager outer;
    final PendingMessage result;
    
    SocketRequestResultTask(MessageSyncManager outer, PendingMessage result) {
        this.outer = outer;
        this.result = result;
    }
    
    @Override
    public void run() {
        BaseMessage message = result.getMessage();
        switch (message.getType()) {
            case 1: // send msg result
                outer.onSendResult(result.isHandled(), message);
                break;
            case 9: // pull msg result
                outer.onSyncRequestResult(result.isHandled(), message);
                break;
            default:
                break;
        }
    }

}
