/*
 * Makes one connection attempt for a SocketClient and keeps retrying through the client until an
 * attempt succeeds. It connects only if its connector is still the owner's current one. After a
 * failed or timed-out attempt, or a stale connector, it asks the owner to release resources and
 * connect again.
 */
package com.obdarex.socket;

import com.obdarex.socket.log.Logger;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.transport.socket.SocketConnector;

class ConnectSocketTask implements Runnable {
    final SocketClient owner;
    final SocketConnector connector;
    final String host;
    final String port;

    ConnectSocketTask(SocketClient mOwner, SocketConnector mConnector, String mHost, String mPort) {
        owner = mOwner;
        connector = mConnector;
        host = mHost;
        port = mPort;
    }

    public void run() {
        try {
            Logger.warn("socket connector connect out");
            SocketConnector connectorNow = connector;
            
            // Identity check, so a task queued for a connector that the owner has since replaced
            // does not use it.
            if (connectorNow != null && connectorNow == owner.connector) {
                Logger.warn("socket connector connect in 1");
                connectorNow.setConnectTimeoutMillis(10000L);
                boolean connectOK = false;
                ConnectFuture forConnect = connectorNow.connect(new InetSocketAddress(host, Integer.valueOf(port)));
                try {
                    // Waits the same 10 seconds as the connect timeout; an interrupt leaves
                    // connectOK false, which leads to the retry below.
                    forConnect.await(10L, TimeUnit.SECONDS);
                    connectOK = forConnect.isConnected();
                } catch (InterruptedException ie) {
                    Logger.verbose("connectSocket exception : " + ie);
                    ie.printStackTrace();
                }
                if (!connectOK) {
                    Logger.verbose("connectSocket timeout");
                }
                Logger.warn("socket connector connect in 2");
                if (connectOK) {
                    return;
                }
            }
            // Reached for a failed, timed-out or stale attempt; resources are released before the
            // new connect call.
            owner.releaseResources();
            owner.connect();
        } catch (Exception ex) {
            Logger.error("conncectSocket exception : " + ex);
        }
    }
    
}
