/*
 * Maps an incoming frame type to a response object, records the type on it and lets it parse the
 * payload.
 */
package com.obdarex.socket.support;

import com.obdarex.socket.packet.ByteResponse;
import com.obdarex.socket.packet.BaseResponse;
import com.obdarex.socket.packet.LoginResponse;
import com.obdarex.socket.packet.SyncResponse;
import com.obdarex.socket.packet.ErrorResponse;
import com.obdarex.socket.packet.EmptyResponse;

public class ResponseFactory {

    public static BaseResponse create(int type, byte[] payload) {
        BaseResponse result = createByType(type);
        // Unknown types yield null with no parsing, so callers must handle a null result.
        if (result != null) {
            result.parseBody(payload);
        }

        return result;
    }

    private static BaseResponse createByType(int type) {
        BaseResponse result = null;
        if (type == 2) {
            result = new LoginResponse();
        } else if (type == 4) {
            result = new EmptyResponse();
        } else if (type == 8) {
            // Incoming type 8 decodes as a SyncResponse, although outgoing TextPacket frames also
            // use type 8.
            result = new SyncResponse();
        } else if (type == 5) {
            result = new ErrorResponse();
        } else if (type == 0) {
            result = new ByteResponse();
        }

        if (result != null) {
            // The type is set before parseBody runs, so subclasses can read it while parsing.
            result.setType(type);
        }

        return result;
    }

}
