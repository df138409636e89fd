package com.obdarex.stub.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): everything the stand-in knows, in memory, for the life of one
 * Server. Callers lock on the Store object itself around every read and write.
 */
final class Store {

    static final class User {
        long uid;
        String mobile = "";
        String country = "";
        String thirdParty;          // "provider:openId" for a third-party login
        String name = "";
        String avatar = "";
        String gender = "";
        String birthday = "";
        String area = "";
        int type;                   // 0 phone login, else the third-party provider
        String token;
        String refreshToken;
        long createTime;
        long updateTime;
        // mentor column
        String title = "";
        String occupation = "";
        String about = "";
        String cover = "";
        String videoIntro = "";
        String pricePerMonth = "";
        String lessonName = "";
        boolean mentorInitialized;
        // user config
        int[] cfg = {1, 1, 0, 0};
        int needCheck;
        int notShowDetails;
        long cfgUpdateTime;
        // wallet
        BigDecimal balance = ZERO;
        boolean wxBound;
        long drawDay;
        int drawsThatDay;
    }

    static final class Lesson {
        long id;
        long uid;
        String name = "";
        String about = "";
        String cover = "";
        BigDecimal price = ZERO;
        long createTime;
        boolean deleted;
    }

    static final class Subscription {
        long id;
        long uid;
        long lessonId;
        BigDecimal paid;
        long time;
    }

    static final class Chapter {
        long id;
        long lessonId;
        long uid;
        String title = "";
        String intro = "";
        String content = "[]";
        int free;
        long duration;
        String cover = "";
        String coverSize = "";
        long createTime;
        long updateTime;
        boolean deleted;
        int viewNum;
        int shareNum;
        Set<Long> viewers = new HashSet<Long>();
        List<Like> likes = new ArrayList<Like>();
    }

    static final class Like {
        long id;
        long uid;
        long time;
    }

    static final class Comment {
        long id;
        long chapterId;
        long uid;
        String content = "";
        long replyUid;
        String replyNick = "";
        long time;
        boolean deleted;
        Set<Long> likes = new HashSet<Long>();
    }

    static final class Order {
        String no;
        long uid;
        long lessonId;              // 0 for a balance charge
        String productionId;
        BigDecimal amount;
        BigDecimal earn;
        boolean paid;
        long time;
    }

    static final class Txn {
        String no;
        long uid;
        String kind;
        BigDecimal amount;
        int status;                 // 0 done, 1 waiting for audit
        long time;
    }

    static final class ChatMsg {
        long id;
        long from;
        JSONObject body;            // the "d" object the sender's client wrote
        long time;
    }

    static final class InboxEntry {
        long seq;
        ChatMsg msg;
        long delivered;
    }

    static final class Media {
        String name;
        String contentType;
        byte[] bytes;
    }

    static final class Upgrade {
        int versionCode;
        String versionName;
        String note;
        int policy;
        String url;
        String md5;
        long size;
    }

    static final BigDecimal ZERO = new BigDecimal("0.00");
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** A sum of money as the app writes it ("9.9", "￥9.90"); two decimals. */
    static BigDecimal money(String s) {
        String digits = s == null ? "" : s.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? ZERO : new BigDecimal(digits).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long lastId = 10000;
    private long lastTime;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> byToken = new HashMap<String, User>();
    final Map<Long, Lesson> lessons = new LinkedHashMap<Long, Lesson>();
    final List<Subscription> subscriptions = new ArrayList<Subscription>();
    final Map<Long, Chapter> chapters = new LinkedHashMap<Long, Chapter>();
    final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    final Map<String, Order> orders = new HashMap<String, Order>();
    final List<Txn> txns = new ArrayList<Txn>();
    final Map<String, String[]> smsCodes = new HashMap<String, String[]>();   // country+mobile -> {code, expiry}
    final Map<String, Long> pushTokens = new HashMap<String, Long>();
    final Map<String, Media> media = new HashMap<String, Media>();
    final Map<Long, List<InboxEntry>> inboxes = new HashMap<Long, List<InboxEntry>>();
    final Map<String, String> shares = new HashMap<String, String>();      // access token -> target
    final List<String> feedback = new ArrayList<String>();                 // "uid: text", oldest first
    Upgrade upgrade;
    boolean payAnswersPaid;

    long newId() {
        return ++lastId;
    }

    /** Milliseconds, strictly rising, so that time cursors never see two items at one instant. */
    long now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) {
            t = lastTime + 1;
        }
        lastTime = t;
        return t;
    }

    User user(long uid) {
        return users.get(uid);
    }

    User newUser() {
        User u = new User();
        u.uid = newId();
        u.createTime = now();
        u.updateTime = u.createTime;
        u.cfgUpdateTime = u.createTime;
        users.put(u.uid, u);
        return u;
    }

    void issueToken(User u) {
        if (u.token != null) {
            byToken.remove(u.token);
        }
        u.token = randomHex(16);
        u.refreshToken = randomHex(16);
        byToken.put(u.token, u);
    }

    Lesson lesson(long id) {
        Lesson l = lessons.get(id);
        return l == null || l.deleted ? null : l;
    }

    Chapter chapter(long id) {
        Chapter c = chapters.get(id);
        return c == null || c.deleted || lesson(c.lessonId) == null ? null : c;
    }

    List<Lesson> lessonsOf(long uid) {
        List<Lesson> list = new ArrayList<Lesson>();
        for (Lesson l : lessons.values()) {
            if (!l.deleted && l.uid == uid) {
                list.add(0, l);
            }
        }
        return list;
    }

    /** Newest first. */
    List<Chapter> chaptersOf(long lessonId) {
        List<Chapter> list = new ArrayList<Chapter>();
        for (Chapter c : chapters.values()) {
            if (c.lessonId == lessonId && chapter(c.id) != null) {
                list.add(0, c);
            }
        }
        return list;
    }

    Subscription subscription(long uid, long lessonId) {
        for (Subscription s : subscriptions) {
            if (s.uid == uid && s.lessonId == lessonId) {
                return s;
            }
        }
        return null;
    }

    List<Subscription> subscribersOf(long lessonId) {
        List<Subscription> list = new ArrayList<Subscription>();
        for (Subscription s : subscriptions) {
            if (s.lessonId == lessonId) {
                list.add(s);
            }
        }
        return list;
    }

    void subscribe(long uid, long lessonId, BigDecimal paid) {
        if (subscription(uid, lessonId) == null) {
            Subscription s = new Subscription();
            s.id = newId();
            s.uid = uid;
            s.lessonId = lessonId;
            s.paid = paid;
            s.time = now();
            subscriptions.add(s);
        }
    }

    /** Owner, subscriber or a free lesson. */
    boolean hasAccess(User viewer, Lesson l) {
        return l.price.signum() == 0
                || (viewer != null && (viewer.uid == l.uid || subscription(viewer.uid, l.id) != null));
    }

    void addTxn(long uid, String kind, BigDecimal amount, int status) {
        Txn t = new Txn();
        t.no = "T" + newId();
        t.uid = uid;
        t.kind = kind;
        t.amount = amount;
        t.status = status;
        t.time = now();
        txns.add(t);
    }

    /** Marks an order paid and carries out what it was for. */
    void settle(Order o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        if (o.lessonId != 0) {
            subscribe(o.uid, o.lessonId, o.amount);
        } else {
            User u = user(o.uid);
            u.balance = u.balance.add(o.earn);
            addTxn(o.uid, "charge", o.earn, 0);
        }
    }

    List<InboxEntry> inbox(long uid) {
        List<InboxEntry> list = inboxes.get(uid);
        if (list == null) {
            list = new ArrayList<InboxEntry>();
            inboxes.put(uid, list);
        }
        return list;
    }

    InboxEntry deliverTo(long uid, ChatMsg m) {
        List<InboxEntry> box = inbox(uid);
        InboxEntry e = new InboxEntry();
        e.seq = box.size() + 1;
        e.msg = m;
        box.add(e);
        return e;
    }

    /** The message as one user's inbox shows it (the JSON that the app's JyMessage reads). */
    JSONObject messageJson(long owner, InboxEntry e) {
        ChatMsg m = e.msg;
        JSONObject j = new JSONObject();
        try {
            for (java.util.Iterator<?> it = m.body.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                j.put(k, m.body.get(k));
            }
            if (owner != m.from) {
                j.remove("ci");     // the sender's local id means nothing to the recipient
            }
            User from = user(m.from);
            j.put("msg_seq", m.id);
            j.put("source", String.valueOf(m.from));
            j.put("insert_time", m.time);
            j.put("update_time", m.time);
            j.put("delivery_time", e.delivered == 0 ? now() : e.delivered);
            j.put("inbox_seq", e.seq);
            j.put("is_read", 0);
            j.put("btype", 0);
            j.put("nickname", from == null ? "" : from.name);
            j.put("avatar", from == null ? "" : from.avatar);
            j.put("cid", String.valueOf(otherParty(owner, m)));
        } catch (org.json.JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return j;
    }

    long otherParty(long owner, ChatMsg m) {
        return owner == m.from ? parseLong(m.body.optString("to_id")) : m.from;
    }
}
