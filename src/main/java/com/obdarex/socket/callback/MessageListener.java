/*
 * Callback contract for received traffic: typed raw payloads, acknowledgements carrying a
 * SocketState, errors, login outcomes and pushed text.
 */
package com.obdarex.socket.callback;

import com.obdarex.socket.SocketState;

public interface MessageListener {
    void onMessage(int type, byte[] payload);

    void onAck(SocketState state);

    void onError(String msg);

    void onLogin(boolean success, int res, String msg);

    void onPush(String text);
}
