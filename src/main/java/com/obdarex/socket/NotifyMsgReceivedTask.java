/*
 * Delivers a received SyncResponse to the MessageListener, passing its getStatusB() value and its
 * payload to onMessage.
 */
package com.obdarex.socket;

import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.packet.SyncResponse;

import java.lang.ref.WeakReference;

class NotifyMsgReceivedTask implements Runnable {
    final SocketClient owner;
    final WeakReference listenerRef;
    final SyncResponse pushMessage;

    NotifyMsgReceivedTask(SocketClient mOwner, WeakReference mListenerRef, 
    		SyncResponse mPushMessage) {
        owner = mOwner;
        listenerRef = mListenerRef;
        pushMessage = mPushMessage;
    }

    public void run() {
        // A garbage-collected listener is skipped; unlike the other notify tasks there is no
        // catch, so a listener exception reaches the thread running this task.
        if (listenerRef != null && listenerRef.get() != null) {
            ((MessageListener)owner.listenerRef.get()).onMessage(pushMessage.getStatusB(), 
            		pushMessage.getPayload());
        }
    }
    
}
