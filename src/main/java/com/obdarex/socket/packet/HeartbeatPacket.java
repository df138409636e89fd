/*
 * Keep-alive frame of type 3 with an empty body, so it is never encrypted.
 */
package com.obdarex.socket.packet;

public class HeartbeatPacket extends BasePacket {

    public HeartbeatPacket() {
        super(3);
    }

    @Override
    public byte[] encodeBody() {
        return new byte[0];
    }

    @Override
    public String describe() {
        return "";
    }
}
