/*
 * Passes a SocketState change to the MessageListener's onAck.
 */
package com.obdarex.socket;

import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.log.Logger;

import java.lang.ref.WeakReference;

class NotifySocketStateTask implements Runnable {
    final SocketClient owner;
    final WeakReference listenerRef;
    final SocketState state;

    NotifySocketStateTask(SocketClient mOwner, WeakReference mListenerRef, SocketState mState) {
        owner = mOwner;
        listenerRef = mListenerRef;
        state = mState;
    }

    public void run() {
        try {
            // Skipped once the weakly held listener is collected; exceptions thrown by the
            // listener are logged rather than propagated.
            if (listenerRef != null && listenerRef.get() != null) {
                ((MessageListener)listenerRef.get()).onAck(state);
            }
        } catch (Exception ex) {
        	Logger.error("notifySocketStateChanged : " + ex);
        }
    }
    
}
