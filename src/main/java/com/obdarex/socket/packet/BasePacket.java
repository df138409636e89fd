/*
 * Serializes outgoing frames: subclasses supply a raw body through encodeBody, and encode wraps it
 * as a variable-length size prefix, a type byte, an extra flag byte for type 1, then the body.
 * Non-empty bodies of every type except 0 are first encrypted with the shared SocketCipher, so the
 * prefix counts encrypted bytes. The ackRequired flag is only stored and does not change the
 * encoded bytes.
 */
package com.obdarex.socket.packet;

import com.obdarex.socket.SocketCipher;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePacket {
    private int type;
    private boolean ackRequired;

    public BasePacket(int msgType) {
        this.type = msgType;
    }

    public int getType() {
        return type;
    }

    public byte[] encode() {
        byte[] body = encodeBody();

        if (body.length > 0 && type != 0) {
            SocketCipher cipher = SocketCipher.getInstance();
            body = cipher.encrypt(body);
        }

        // Example: a heartbeat has type 3 and an empty body, so l1 = 1, the prefix is [0x01] and
        // the frame is [0x01, 0x03].
        int hdrLen = type == 1 ? 2 : 1;
        int l1 = hdrLen + body.length;
        Byte[] newLength = encodeLength(l1);
        byte[] data = new byte[newLength.length + l1];
        for (int i = 0; i < newLength.length; i++) {
            data[i] = newLength[i];
        }

        data[newLength.length] = (byte) type;
        if (type == 1) {
            byte flag = (0x01 << 2);
            data[newLength.length + 1] = flag;
        }

        System.arraycopy(body, 0, data, newLength.length + hdrLen, body.length);

        return data;
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    public abstract byte[] encodeBody();

    public abstract String describe();

    // Variable-length encoding: 7 bits per byte, high bit set while more bytes follow.
    private static Byte[] encodeLength(int length) {
        List<Byte> result = new ArrayList<Byte>();
        // Example: 200 encodes as [0xC8, 0x01], with the low seven bits first.
        do {
            long digit = length % 128;
            length = length / 128;
            if (length > 0) {
                digit = digit | 0x80;
            }
            result.add(Long.valueOf(digit).byteValue());
        } while (length > 0);
        return result.toArray(new Byte[0]);
    }

}
