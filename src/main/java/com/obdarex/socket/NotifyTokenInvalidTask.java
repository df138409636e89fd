/*
 * Passes a token string to the MessageListener's onError.
 */
package com.obdarex.socket;

import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.log.Logger;

import java.lang.ref.WeakReference;

class NotifyTokenInvalidTask implements Runnable {
    final SocketClient owner;
    final WeakReference listenerRef;
    final String token;

    NotifyTokenInvalidTask(SocketClient mOwner, WeakReference mListenerRef, String mToken) {
        owner = mOwner;
        listenerRef = mListenerRef;
        token = mToken;
    }

    public void run() {
        try {
            // Skipped once the weakly held listener is collected; exceptions thrown by the
            // listener are logged rather than propagated.
            if (listenerRef != null && listenerRef.get() != null) {
                ((MessageListener)listenerRef.get()).onError(token);
            }
        } catch (Exception ex) {
        	Logger.error("notifyTokenInvalid : " + ex);
        }
    }
    
}
