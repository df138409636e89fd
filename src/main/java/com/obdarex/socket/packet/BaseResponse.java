/*
 * Base for decoded incoming frames; the factory sets the type, then subclasses parse the body.
 */
package com.obdarex.socket.packet;

public abstract class BaseResponse {

    protected final String tag = getClass().getSimpleName();

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract void parseBody(byte[] payload);

}
