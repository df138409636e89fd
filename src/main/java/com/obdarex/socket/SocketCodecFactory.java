/*
 * Supplies MINA's codec filter with one SocketDecoder and one SocketEncoder shared by every
 * session. Sharing works because the decoder keeps its partial-frame state in a session attribute
 * and the encoder holds no fields.
 */
package com.obdarex.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class SocketCodecFactory implements ProtocolCodecFactory {
    /**
     * The decoder
     */
    private ProtocolDecoder decoder;

    /**
     * The encoder
     */
    private ProtocolEncoder encoder;

    public SocketCodecFactory() {
        decoder = new SocketDecoder();
        encoder = new SocketEncoder();
    }

    /**
     * @return The decoder
     */
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }

    /**
     * @return The encoder
     */
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }
    
}
