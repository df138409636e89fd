/*
 * Forwards a message string to the MessageListener's onPush.
 */
package com.obdarex.socket;

import com.obdarex.socket.callback.MessageListener;
import com.obdarex.socket.log.Logger;

import java.lang.ref.WeakReference;

class NotifyOtherDeviceLoginTask implements Runnable {
    final SocketClient owner;
    final WeakReference listenerRef;
    final String message;

    NotifyOtherDeviceLoginTask(SocketClient mOwner, WeakReference mListenerRef, String msg) {
        owner = mOwner;
        listenerRef = mListenerRef;
        message = msg;
    }

    public void run() {
        try {
            // Does nothing once the weakly held listener is collected; listener exceptions are
            // logged so they do not escape run().
            if (listenerRef != null && listenerRef.get() != null) {
                ((MessageListener)listenerRef.get()).onPush(message);
            }
        } catch (Exception ex) {
        	Logger.error("notifyUserLoginOtherDevice : " + ex);
        }
    }
    
}
