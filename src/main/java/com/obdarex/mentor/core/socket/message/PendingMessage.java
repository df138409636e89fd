/*
 * Pairs a socket BaseMessage with a handled flag. The flag starts false and changes only through
 * setHandled.
 */
package com.obdarex.mentor.core.socket.message;

/**
 * Description: 处理socket消息
 */
public class PendingMessage {


    private BaseMessage message;
    private boolean handled;

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }
}
