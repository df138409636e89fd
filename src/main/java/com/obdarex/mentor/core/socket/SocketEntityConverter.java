/*
 * Wraps a message's JSON form in a SocketSendMsgEntity, the payload that SocketClientManager hands
 * to the socket client.
 */
package com.obdarex.mentor.core.socket;

import com.obdarex.mentor.core.socket.message.BaseMessage;

public class SocketEntityConverter {

    public static SocketSendMsgEntity toSendMsgEntity(BaseMessage message) {
        SocketSendMsgEntity sendEntity = new SocketSendMsgEntity();
        sendEntity.setContent(
                message.toJson()
        );
        return sendEntity;
    }
}
