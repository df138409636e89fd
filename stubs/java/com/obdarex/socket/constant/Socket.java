package com.obdarex.socket.constant;

/**
 * Stand-in for the native library that supplies the chat socket's code in the original app (its key
 * can't be had). SocketCipher uses the code's bytes as both AES key and IV, so it is exactly 16
 * bytes; the server stand-in (stubs/server) uses the same code.
 */
public class Socket {

    public String getSocketCode() {
        return "mentor-sock-code";
    }

}
