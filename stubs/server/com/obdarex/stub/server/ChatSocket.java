package com.obdarex.stub.server;

import com.obdarex.stub.server.Store.ChatMsg;
import com.obdarex.stub.server.Store.InboxEntry;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server (stubs/server): the chat socket, as the app's com.obdarex.socket client speaks
 * it. A frame is a varint length (7 bits a byte, low group first), a type byte, a flag byte after
 * type 1 (client to server only), then the body; every non-empty body of a type other than 0 is
 * AES/CBC/PKCS5 with the key and IV from com.obdarex.socket.constant.Socket, as SocketCipher
 * does. Client types: 1 login, 3 heartbeat, 8 command (major, minor, JSON), 0 read receipt.
 * Server types: 2 login result, 4 pong, 0 ack (the command's major), 5 disconnect reason,
 * 8 push (receipt key, JSON "t", JSON that may be gzipped).
 */
final class ChatSocket {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int BATCH = 50;

    static final class Frame {
        final int type;
        final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Store store;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final Map<Long, List<IoSession>> online = new HashMap<Long, List<IoSession>>();
    private NioSocketAcceptor acceptor;

    ChatSocket(Store store) {
        this.store = store;
        byte[] code = new com.obdarex.socket.constant.Socket().getSocketCode().getBytes();
        byte[] k = new byte[16];
        System.arraycopy(code, 0, k, 0, Math.min(16, code.length));
        key = new SecretKeySpec(k, "AES");
        iv = new IvParameterSpec(code);
    }

    int start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new Encoder(), new Decoder()));
        acceptor.setHandler(new Handler());
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        return acceptor.getLocalAddress().getPort();
    }

    void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            for (IoSession s : acceptor.getManagedSessions().values()) {
                s.closeNow();
            }
            acceptor.dispose(true);
            acceptor = null;
        }
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, key, iv);
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Encoder extends ProtocolEncoderAdapter {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            Frame f = (Frame) message;
            byte[] body = f.type != 0 && f.body.length > 0 ? crypt(Cipher.ENCRYPT_MODE, f.body) : f.body;
            IoBuffer buf = IoBuffer.allocate(body.length + 6);
            int len = body.length + 1;
            do {
                int digit = len % 128;
                len /= 128;
                buf.put((byte) (len > 0 ? digit | 0x80 : digit));
            } while (len > 0);
            buf.put((byte) f.type);
            buf.put(body);
            buf.flip();
            out.write(buf);
        }
    }

    private final class Decoder extends CumulativeProtocolDecoder {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            int start = in.position();
            int len = 0;
            int shift = 0;
            while (true) {
                if (!in.hasRemaining()) {
                    in.position(start);
                    return false;
                }
                int b = in.get() & 0xff;
                len |= (b & 0x7f) << shift;
                shift += 7;
                if ((b & 0x80) == 0) {
                    break;
                }
                if (shift > 21) {
                    throw new ProtocolDecoderException("frame too long");
                }
            }
            if (len < 1) {
                throw new ProtocolDecoderException("empty frame");
            }
            if (in.remaining() < len) {
                in.position(start);
                return false;
            }
            int type = in.get() & 0xff;
            int bodyLen = len - 1;
            if (type == 1 && bodyLen > 0) {
                in.get();       // the login flag byte
                bodyLen--;
            }
            byte[] body = new byte[bodyLen];
            in.get(body);
            if (type != 0 && body.length > 0) {
                body = crypt(Cipher.DECRYPT_MODE, body);
            }
            out.write(new Frame(type, body));
            return true;
        }
    }

    private final class Handler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            Frame f = (Frame) message;
            Long uid = (Long) session.getAttribute("uid");
            if (f.type == 1) {
                login(session, new JSONObject(new String(f.body, UTF8)));
            } else if (uid == null) {
                session.write(new Frame(5, Api.o("reason", 1, "msg", "未登录").toString().getBytes(UTF8)));
                session.closeOnFlush();
            } else if (f.type == 3) {
                session.write(new Frame(4, new byte[0]));
            } else if (f.type == 8 && f.body.length >= 2) {
                session.write(new Frame(0, new byte[]{f.body[0]}));
                JSONObject cmd = new JSONObject(new String(f.body, 2, f.body.length - 2, UTF8));
                if (cmd.optInt("t") == 1) {
                    chat(session, uid, cmd);
                } else if (cmd.optInt("t") == 9) {
                    sync(session, uid, cmd);
                }
            } else if (f.type == 0 && f.body.length == 1) {
                receipt(session, f.body[0]);
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            Long uid = (Long) session.getAttribute("uid");
            if (uid != null) {
                synchronized (store) {
                    List<IoSession> list = online.get(uid);
                    if (list != null) {
                        list.remove(session);
                    }
                }
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            if (!(cause instanceof IOException)) {
                cause.printStackTrace();
            }
            session.closeNow();
        }
    }

    private void login(IoSession session, JSONObject req) {
        synchronized (store) {
            Store.User u = store.byToken.get(req.optString("token"));
            if (u == null) {
                session.write(new Frame(2, Api.o("stat", 1, "statmsg", "token无效").toString().getBytes(UTF8)));
                session.closeOnFlush();
                return;
            }
            String devid = req.optString("devid");
            List<IoSession> list = online.get(u.uid);
            if (list == null) {
                list = new ArrayList<IoSession>();
                online.put(u.uid, list);
            }
            for (IoSession old : new ArrayList<IoSession>(list)) {
                if (!devid.equals(old.getAttribute("devid"))) {
                    old.write(new Frame(5, Api.o("reason", 4, "msg", "账号已在其他设备登录").toString().getBytes(UTF8)));
                    old.closeOnFlush();
                } else {
                    old.closeNow();
                }
                list.remove(old);
            }
            session.setAttribute("uid", u.uid);
            session.setAttribute("devid", devid);
            session.setAttribute("receipts", new HashMap<Integer, List<InboxEntry>>());
            list.add(session);
            session.write(new Frame(2, Api.o("stat", 0, "statmsg", "", "keep_alive", 30, "user_id", u.uid)
                    .toString().getBytes(UTF8)));
        }
    }

    /** t=1: store the message in both inboxes, answer the sender (t=2), push to the recipient (t=3). */
    private void chat(IoSession session, long uid, JSONObject cmd) throws JSONException, IOException {
        JSONObject d = cmd.optJSONObject("d");
        JSONObject result;
        synchronized (store) {
            Store.User to = store.user(Store.parseLong(d == null ? null : d.optString("to_id")));
            if (to == null) {
                result = Api.o("t", 2, "c", 1, "m", "对方不存在", "rid", cmd.optLong("rid"),
                        "d", Api.o("ci", d == null ? 0 : d.optLong("ci")));
            } else {
                ChatMsg m = new ChatMsg();
                m.id = store.newId();
                m.from = uid;
                m.body = new JSONObject(d.toString());
                m.time = store.now();
                store.deliverTo(uid, m);
                if (to.uid != uid) {
                    InboxEntry e = store.deliverTo(to.uid, m);
                    List<IoSession> sessions = online.get(to.uid);
                    if (sessions != null) {
                        for (IoSession s : sessions) {
                            push(s, 3, Api.o("t", 3, "c", 0, "m", "", "d", Api.o("msg", store.messageJson(to.uid, e))), new InboxEntry[]{e});
                        }
                    }
                }
                result = Api.o("t", 2, "c", 0, "m", "", "rid", cmd.optLong("rid"), "d", Api.o("ci", d.optLong("ci"),
                        "msg_seq", m.id, "time", m.time, "img_url", d.optString("imgurl"),
                        "soundurl", d.optString("soundurl"), "btype", 0));
            }
            push(session, 2, result, null);
        }
    }

    /** t=9: answer the range (t=10), then send the offline messages in batches (t=11). */
    private void sync(IoSession session, long uid, JSONObject cmd) throws JSONException, IOException {
        JSONObject d = cmd.optJSONObject("d");
        long seq = d == null ? -1 : d.optLong("seq", -1);
        long since = d == null ? 0 : d.optLong("timestamp");
        synchronized (store) {
            List<InboxEntry> box = store.inbox(uid);
            List<InboxEntry> due = new ArrayList<InboxEntry>();
            for (InboxEntry e : box) {
                if (seq >= 0 ? e.seq > seq : e.msg.time > since) {
                    due.add(e);
                }
            }
            long sid = 1 + Store.randomInt(Integer.MAX_VALUE - 1);
            session.setAttribute("sid", sid);
            long first = due.isEmpty() ? box.size() + 1 : due.get(0).seq;
            push(session, 10, Api.o("t", 10, "c", 0, "m", "", "rid", cmd.optLong("rid"),
                    "d", Api.o("sid", sid, "first_seq", first, "msg_count", due.size())), null);
            for (int i = 0; i < due.size(); i += BATCH) {
                List<InboxEntry> part = due.subList(i, Math.min(due.size(), i + BATCH));
                JSONArray msgs = new JSONArray();
                for (InboxEntry e : part) {
                    msgs.put(store.messageJson(uid, e));
                }
                push(session, 11, Api.o("t", 11, "c", 0, "m", "", "d", Api.o("sid", sid, "offline", true,
                        "last", i + BATCH >= due.size(), "msgs", msgs)), part.toArray(new InboxEntry[0]));
            }
        }
    }

    /** A type 8 frame: receipt key, JSON type, payload (gzipped when large). */
    @SuppressWarnings("unchecked")
    private void push(IoSession session, int t, JSONObject payload, InboxEntry[] entries) throws IOException {
        byte[] json = payload.toString().getBytes(UTF8);
        if (json.length > 4096) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bytes);
            gz.write(json);
            gz.close();
            json = bytes.toByteArray();
        }
        Integer last = (Integer) session.getAttribute("receiptKey");
        int receiptKey = last == null || last >= 127 ? 1 : last + 1;
        session.setAttribute("receiptKey", receiptKey);
        Map<Integer, List<InboxEntry>> receipts = (Map<Integer, List<InboxEntry>>) session.getAttribute("receipts");
        List<InboxEntry> list = new ArrayList<InboxEntry>();
        if (entries != null) {
            for (InboxEntry e : entries) {
                list.add(e);
            }
        }
        receipts.put(receiptKey, list);
        byte[] body = new byte[json.length + 2];
        body[0] = (byte) receiptKey;
        body[1] = (byte) t;
        System.arraycopy(json, 0, body, 2, json.length);
        session.write(new Frame(8, body));
    }

    /** A read receipt: the pushed messages reached the app. */
    @SuppressWarnings("unchecked")
    private void receipt(IoSession session, int receiptKey) {
        synchronized (store) {
            Map<Integer, List<InboxEntry>> receipts = (Map<Integer, List<InboxEntry>>) session.getAttribute("receipts");
            List<InboxEntry> list = receipts.remove(receiptKey);
            if (list != null) {
                long now = store.now();
                for (InboxEntry e : list) {
                    if (e.delivered == 0) {
                        e.delivered = now;
                    }
                }
            }
        }
    }
}
