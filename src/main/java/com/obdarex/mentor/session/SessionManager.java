/*
 * Starts and stops the live socket session. connect turns push notifications off, opens the socket
 * and posts ConnectTask to the main looper; disconnect turns notifications back on, closes the
 * socket and posts DisconnectTask. The listener changes therefore run on the main thread,
 * whichever thread calls these methods.
 */
package com.obdarex.mentor.session;

import android.os.Handler;
import android.os.Looper;

import com.obdarex.mentor.core.socket.SocketClientManager;
import com.obdarex.mentor.notification.PushManager2;

public class SessionManager {
    
    public static void connect() {
        PushManager2.getInstance().setNotifyEnabled(false);
        SocketClientManager.getInstance().connect();
        new Handler(Looper.getMainLooper()).post(new ConnectTask());
    }
    
    public static void disconnect() {
        PushManager2.getInstance().setNotifyEnabled(true);
        SocketClientManager.getInstance().disconnect();
        new Handler(Looper.getMainLooper()).post(new DisconnectTask());
    }
}
