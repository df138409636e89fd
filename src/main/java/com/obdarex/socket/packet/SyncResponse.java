/*
 * Splits a sync frame body into two leading signed status bytes and the remaining bytes as
 * payload.
 */
package com.obdarex.socket.packet;

public class SyncResponse extends BaseResponse {

    private int statusA;
    private int statusB;
    private byte[] payload;

    public int getStatusA() {
        return statusA;
    }

    public int getStatusB() {
        return statusB;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void parseBody(byte[] data) {
        if (data != null && data.length > 0) {
            // A one-byte body sets neither status. Example: body [1, 2, 9, 9] gives statusA 1,
            // statusB 2 and payload [9, 9], while a two-byte body leaves payload null.
            if (data.length > 1) {
                this.statusA = data[0];
                this.statusB = data[1];
            }

            if (data.length > 2) {
                byte[] ret = new byte[data.length - 2];
                System.arraycopy(data, 2, ret, 0, data.length - 2);

                payload = ret;
            }
        }
    }

}
