/*
 * Reports a send or login outcome to the MessageListener's onLogin, passing the success flag with
 * the acknowledgement packet's minor code and text.
 */
package com.obdarex.socket;

import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.log.Logger;
import com.obdarex.socket.packet.TextPacket;

import java.lang.ref.WeakReference;

class NotifyMsgSendResultTask implements Runnable {
    final SocketClient owner;
    final WeakReference listenerRef;
    final boolean success;
    final TextPacket sendResult;

    NotifyMsgSendResultTask(SocketClient mOwner, WeakReference mListenerRef, 
    		boolean isSuccess, TextPacket ack) {
        owner = mOwner;
        listenerRef = mListenerRef;
        success = isSuccess;
        sendResult = ack;
    }

    public void run() {
        try {
            // Skipped when the listener has been garbage-collected; any exception, including one
            // from a null ack packet, is logged instead of escaping run().
            if (listenerRef != null && listenerRef.get() != null) {
                ((MessageListener)listenerRef.get()).onLogin(success, 
                		sendResult.getMinor(), sendResult.getText());
            }
        } catch (Exception ex) {
        	Logger.error("notifyMsgSendResult : " + ex);
        }
    }
    
}
