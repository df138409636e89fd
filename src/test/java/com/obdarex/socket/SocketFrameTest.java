/*
 * Encodes a TextPacket whose body is long enough to need a two-byte varint length and checks the
 * prefix bytes. It then feeds the frame to SocketDecoder in three pieces on a session whose
 * transport allows fragmentation. One SyncResponse must come out, and only after the last piece,
 * carrying major and minor as statusA and statusB and the original UTF-8 text as payload. A second
 * test makes the decoder reject a frame whose length prefix is 0. Output stands in for the filter
 * chain, counting and keeping what the decoder writes.
 */
package com.obdarex.socket;

import com.obdarex.socket.packet.SyncResponse;
import com.obdarex.socket.packet.TextPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Test;

import java.net.SocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat socket's frames: varint length, type, encrypted body, decoded again across split reads. */
public class SocketFrameTest {

    @Test
    public void aLongFrameIsDecodedWhenItArrivesInPieces() throws Exception {
        // 12 + 300 + 2 = 314 ASCII characters, so the plain text alone is well over 127 bytes.
        StringBuilder json = new StringBuilder("{\"t\":3,\"d\":\"");
        for (int i = 0; i < 300; i++) {
            json.append('x');
        }
        json.append("\"}");
        TextPacket packet = new TextPacket();
        packet.setMajor(5);
        packet.setMinor(1);
        packet.setText(json.toString());
        byte[] frame = packet.encode();
        // more than 127 bytes after the prefix: two length bytes, the first with the high bit set
        assertTrue((frame[0] & 0x80) != 0);
        assertEquals(0, frame[1] & 0x80);
        // Little-endian base 128: low 7 bits first, then the second byte times 128. For 330 bytes
        // after the prefix the bytes would be 0xCA 0x02, and 0x4A + 2 × 128 = 330. frame[1] is
        // non-negative, as its high bit was just checked, so the shift picks up no sign.
        assertEquals(frame.length - 2, (frame[0] & 0x7f) + (frame[1] << 7));
        // The byte right after the two-byte prefix must be 8.
        assertEquals(8, frame[2]);

        Output out = new Output();
        SocketDecoder decoder = new SocketDecoder();
        DummySession session = new DummySession();
        // a stream transport, where reads may split frames
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "dummy", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
        // the first read ends inside the length prefix, the second inside the body
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(frame, 0, 1)), out);
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(frame, 1, 100)), out);
        // After 100 of the frame's bytes the body is still incomplete, so nothing may have been
        // written yet.
        assertEquals(0, out.count);
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(frame, 100, frame.length)), out);
        assertEquals(1, out.count);
        // Major 5 and minor 1 come back as statusA and statusB.
        assertEquals(5, out.last.getStatusA());
        assertEquals(1, out.last.getStatusB());
        // The payload equals the original UTF-8 bytes, so decoding also undoes the body's
        // encryption.
        assertArrayEquals(json.toString().getBytes("UTF-8"), out.last.getPayload());
    }

    @Test(expected = ProtocolDecoderException.class)
    public void aZeroLengthFrameIsRejected() throws Exception {
        // A first byte of 0 ends the prefix at once with length 0. The test requires a throw here,
        // even on the default session without fragmentation.
        new SocketDecoder().decode(new DummySession(), IoBuffer.wrap(new byte[]{0, 4}), new Output());
    }

    /**
     * write counts messages and keeps the last one, cast to SyncResponse, so a message of another
     * type fails with ClassCastException; flush has nothing to do.
     */
    private static class Output extends AbstractProtocolDecoderOutput {
        int count;
        SyncResponse last;

        @Override
        public void write(Object message) {
            count++;
            last = (SyncResponse) message;
        }

        @Override
        public void flush(org.apache.mina.core.filterchain.IoFilter.NextFilter nextFilter, org.apache.mina.core.session.IoSession session) {
        }
    }
}
