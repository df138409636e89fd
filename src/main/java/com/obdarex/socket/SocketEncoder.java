/*
 * Turns an outgoing BasePacket into bytes for MINA. The packet's own encode() supplies the wire
 * form, which is copied into a heap IoBuffer. When logging is on, describe() is logged first.
 */
package com.obdarex.socket;

import com.obdarex.socket.log.Logger;
import com.obdarex.socket.packet.BasePacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class SocketEncoder extends ProtocolEncoderAdapter{
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
			throws Exception {
		BasePacket packet = (BasePacket)message;
		if (Logger.enabled && packet != null) {
			Logger.warn("socket send(" + packet.getType() + ") : " + packet.describe());
		}
		byte[] buf = packet.encode();
		IoBuffer ioBuffer = IoBuffer.allocate(buf.length, false);
		ioBuffer.setAutoExpand(true);
		ioBuffer.put(buf);
		// flip sets the limit to the written length and the position to zero, so the whole buffer
		// is sent.
		ioBuffer.flip();
		out.write(ioBuffer);
	}

}
