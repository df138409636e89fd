/*
 * Callback contract for connection lifecycle events: connect, errors, close details, pings, login
 * outcome and disconnect.
 */
package com.obdarex.socket.callback;

public interface ConnectionListener {

    void onConnected();

    void onError(int errCode, String message);

    void onClosed(int code, String reason, boolean remote, boolean clean);

    void onPing(long pingId);

    void onLoginResult(boolean success);

    void onDisconnected();

}
