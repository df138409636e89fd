/*
 * Watches Android connectivity broadcasts through one process-wide receiver and passes each change
 * to registered NetworkListener callbacks. register and unregister manage that single instance
 * under a static flag, while addListener and removeListener maintain a weakly keyed listener map
 * that is locked on every access. On each broadcast, onReceive checks the active network and hands
 * listeners either its type or -1 when nothing is connected.
 */
package com.obdarex.socket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdarex.socket.log.Logger;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class NetworkMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkMonitorReceiver.class.getSimpleName();

    private static NetworkMonitorReceiver instance;

    private static boolean registered;

    /**
     * Weak keys let a listener be collected once nothing else references it; the Integer values
     * are never read, only the key set is used.
     */
    private static Map<NetworkListener, Integer> listeners = new WeakHashMap<NetworkListener, Integer>();

    public static void register(Context context) {
        // Repeated calls are ignored while the flag is set, so only one receiver instance is
        // registered at a time.
        if ( !registered) {
            instance = new NetworkMonitorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(instance, filter);

            registered = true;
        }
    }

    public static void unregister(Context context) {
        // The flag makes unregister a no-op when nothing is registered, and clearing it afterwards
        // allows a later register.
        if (registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.unregisterReceiver(instance);

            instance = null;
            registered = false;
        }
    }

    public static void addListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.put(listener, 0);
        }
    }

    public static void removeListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(int type) {
        // Listeners are called while the map lock is held, so other threads that add or remove
        // listeners wait until every callback has returned.
        synchronized (listeners) {
            if (listeners.size() > 0) {
                Set<NetworkListener> keys = listeners.keySet();
                for (NetworkListener lis : keys) {
                    if (lis != null) {
                        lis.onNetworkChanged(type);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Only a non-null active network in the CONNECTED state counts; connecting or suspended
        // states are treated as disconnected.
        connected = networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState();
        if (connected) {
            Logger.verbose("network connected!");
        } else {
            Logger.verbose("network not connected!");
        }

        if (connected) {
            // Listeners receive the ConnectivityManager network type of the active network, or -1
            // when there is no connection.
            notifyListeners(networkInfo.getType());
        } else {
            notifyListeners(-1);
        }
    }

    /**
     * Callback for connectivity changes; type is a ConnectivityManager network type, or -1 when
     * disconnected.
     */
    public interface NetworkListener {
        void onNetworkChanged(int type);
    }
}
