/*
 * Mutable holder for one SocketState reference. It is null until setSocket is called and adds no
 * synchronization.
 */
package com.obdarex.mentor.core.socket.message;

import com.obdarex.socket.SocketState;

public class SocketHolder {

    private SocketState socket;

    public SocketState getSocket() {
        return socket;
    }

    public void setSocket(SocketState socket) {
        this.socket = socket;
    }
}
