/*
 * Unencrypted type 0 frame whose body is a single byte holding value.
 */
package com.obdarex.socket.packet;

public class IntPacket extends BasePacket {

    private int value;

    public IntPacket() {
        super(0);
    }

    public void setValue(int v) {
        value = v;
    }

    @Override
    public byte[] encodeBody() {
        // Values outside -128..127 make Byte.valueOf throw NumberFormatException.
        return new byte[]{Byte.valueOf(String.valueOf(value))};
    }

    @Override
    public String describe() {
        return "";
    }

}
