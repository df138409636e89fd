/*
 * Splits the incoming byte stream into frames: a variable-length size prefix, then a body whose
 * first byte is the message type and whose remaining bytes are the content. Content of non-zero
 * types is AES-decrypted by SocketCipher, then ResponseFactory turns type and content into a
 * BaseResponse for the next filter. Prefix progress lives in a session attribute, so a prefix
 * split across reads resumes where it stopped. That attribute is cleared after each frame or
 * error.
 */
package com.obdarex.socket;

import com.obdarex.socket.packet.BaseResponse;
import com.obdarex.socket.support.ResponseFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class SocketDecoder extends CumulativeProtocolDecoder{

	/**
	 * Running total of the size prefix: length is the sum so far, factor is the weight of the next
	 * 7-bit group, and finished is set once the last prefix byte is read.
	 */
	private static class DecodeState {

		public boolean finished;

		public int length;

		public int factor;

		public DecodeState() {
			finished = false;
			length = 0;
			factor = 1;
		}
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		DecodeState state = (DecodeState) session.getAttribute("key_decode_state");
		if (null == state) {
			state = new DecodeState();
			session.setAttribute("key_decode_state", state);
		}
		
		// variable-length size prefix: 7 bits per byte, high bit marks continuation
		if (!state.finished) {
			while (true) {
				// Example: bytes 0x96 0x01 give 0x16·1 = 22 and then 1·128, so length 150; the
				// first byte's high bit asks for another byte.
				long b = (long) in.get();
				long length = state.length + (b & 0x7fl) * (long) state.factor;
				// Rejects prefixes whose value would exceed int range.
				if (length > Integer.MAX_VALUE) {
					session.removeAttribute("key_decode_state");
					throw new ProtocolDecoderException("invalid frame length");
				}
				state.length = (int) length;
				if ((b & 0x80l) == 0) {
					state.finished = true;
					break;
				}
				// Factor runs 1, 128, 16384, 2097152, 268435456, so a fifth byte that still has
				// its high bit set is rejected; this caps the prefix at five bytes.
				if (state.factor > Integer.MAX_VALUE / 128) {
					session.removeAttribute("key_decode_state");
					throw new ProtocolDecoderException("invalid frame length");
				}
				state.factor = state.factor * 128;
				// Prefix incomplete: returning true after consuming bytes lets MINA wait for more
				// data while the state keeps the partial length.
				if (in.remaining() == 0) {
					return true;
				}
			}
		}
		
		// The prefix is done but no body bytes have arrived yet; the finished state is kept for
		// the next call.
		if (in.remaining() == 0) {
			return true;
		}
		
		if (!state.finished) {
			return false;
		}
		else {
			// A zero length would leave no type byte to read.
			if (state.length <= 0) {
				session.removeAttribute("key_decode_state");
				throw new ProtocolDecoderException("invalid frame length");
			}
			// Returning false makes CumulativeProtocolDecoder keep the unread bytes and call again
			// when more arrive.
			if (in.remaining() < state.length) {
				return false;
			}
			else {
				byte[] recvBytes = new byte[state.length];
				in.get(recvBytes, 0, state.length);
				byte messageType = recvBytes[0];
				byte[] contentBytes = null;
				if (state.length > 1) {
					contentBytes = new byte[state.length - 1];
					System.arraycopy(recvBytes, 1, contentBytes, 0, contentBytes.length);
				}
				// Type-0 frames and frames with only a type byte are passed on as they are;
				// contentBytes is null for the latter, and also when decryption fails.
				if (messageType != 0 && contentBytes != null && contentBytes.length > 0) {
					contentBytes = SocketCipher.getInstance().decrypt(contentBytes);
				}
				BaseResponse response = ResponseFactory.create(messageType, contentBytes);
				// A null from ResponseFactory drops the frame, though its bytes have already been
				// consumed.
				if (response != null) {
					out.write(response);
				}
				// Resetting here makes the next frame start with a new prefix.
				session.removeAttribute("key_decode_state");
				return true;
			}
		}
	}

}
