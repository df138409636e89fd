/*
 * Response whose body carries nothing, so parsing ignores the payload.
 */
package com.obdarex.socket.packet;

public class EmptyResponse extends BaseResponse {

    @Override
    public void parseBody(byte[] payload) {

    }

}
