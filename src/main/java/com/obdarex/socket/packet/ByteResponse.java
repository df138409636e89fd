/*
 * Reads the first body byte as a signed value; a null or empty body leaves value unchanged.
 */
package com.obdarex.socket.packet;

public class ByteResponse extends BaseResponse {

    private int value;

    public int getValue() {
        return value;
    }


    @Override
    public void parseBody(byte[] payload) {
        if (payload != null && payload.length > 0) {
            this.value = payload[0];
        }
    }

}
