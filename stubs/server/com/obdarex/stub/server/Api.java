/*
 * Answers the app's HTTP requests from the shared Store. handle sends multipart uploads,
 * /download/ requests and /h5/ pages to their own methods and everything else to api. api finds
 * the handler stored under "METHOD path", merges query and urlencoded body parameters into a Req,
 * maps the token header to a user, and wraps the handler's result, or a thrown Fail, in the c/m/d
 * envelope. Each handler runs inside synchronized(store), so handlers change Store objects
 * directly; upload, download and page take the same lock when they touch the Store. Replies are
 * built with o, which writes BigDecimal values as doubles.
 */
package com.obdarex.stub.server;

import com.obdarex.stub.server.Store.Chapter;
import com.obdarex.stub.server.Store.Comment;
import com.obdarex.stub.server.Store.InboxEntry;
import com.obdarex.stub.server.Store.Lesson;
import com.obdarex.stub.server.Store.Like;
import com.obdarex.stub.server.Store.Media;
import com.obdarex.stub.server.Store.Order;
import com.obdarex.stub.server.Store.Subscription;
import com.obdarex.stub.server.Store.Txn;
import com.obdarex.stub.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): the HTTP side. Every path of the app's HttpRequestCode with the
 * method it uses, the upload paths (*.do, multipart), file download with Range, and the H5 pages
 * that the app opens from the wallet and from share links. Replies use the app's envelope
 * {"c":int,"m":str,"d":...}; c 0 is success.
 */
final class Api implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE = 20;
    private static final int DRAWS_PER_DAY = 3;
    /** Balance top-ups on sale: id, name, price, amount credited. */
    private static final String[][] PRODUCTS = {
            {"charge6", "6元", "6.00", "6.00"},
            {"charge30", "30元", "30.00", "30.00"},
            {"charge98", "98元", "98.00", "98.00"},
            {"charge298", "298元", "298.00", "298.00"}};

    /** MediaMessageUtils.getUploadUrl: image, avatar, sound, talkback, video. */
    private static final Set<String> UPLOADS = new HashSet<String>(java.util.Arrays.asList("/upload/upload.do",
            "/upload/aupload.do", "/upload/vupload.do", "/upload/tupload.do", "/upload/video/upload.do"));

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final class Req {
        final Map<String, List<String>> params = new HashMap<String, List<String>>();
        User user;
        String appid;
        String message = "";

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String name) {
            String v = p(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return p(name) != null;
        }

        long l(String name) {
            return Store.parseLong(p(name));
        }

        int i(String name) {
            return (int) l(name);
        }

        User me() throws Fail {
            if (user == null) {
                throw new Fail(20020, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    private final Server server;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    Api(Server server, Store store) {
        this.server = server;
        this.store = store;
        route("POST", "/config/commons", this::configCommons);
        route("GET", "/mentor/config", this::mentorConfig);
        route("POST", "/chapter/add", this::chapterAdd);
        route("POST", "/chapter/update", this::chapterUpdate);
        route("GET", "/chapter/detail", this::chapterDetail);
        route("POST", "/chapter/delete", this::chapterDelete);
        route("POST", "/chapter/like", this::chapterLike);
        route("POST", "/chapter/comment/like", this::commentLike);
        route("POST", "/chapter/comment", this::comment);
        route("POST", "/chapter/comment/delete", this::commentDelete);
        route("POST", "/mentor/my/home", this::myHomeSave);
        route("GET", "/mentor/my/home", r -> mentorHome(r.me(), r.me()));
        route("POST", "/user/update", this::userUpdate);
        route("GET", "/mentor/home", this::mentorHomeOf);
        route("POST", "/pay/lesson", this::payLesson);
        route("POST", "/unread/", this::unread);
        route("POST", "/unread/comment", this::receivedComments);
        route("POST", "/share/chapter", r -> share(r, "chapter", r.l("chapterId")));
        route("POST", "/share/mentor", r -> share(r, "mentor", r.l("uid")));
        route("POST", "/share/lesson", r -> share(r, "lesson", r.l("lessonId")));
        route("POST", "/unread/report", this::shareReport);
        route("GET", "/search", this::search);
        route("GET", "/unread/notice", this::notices);
        route("POST", "/user/config/update", this::configUpdate);
        route("POST", "/account/kinspay/bind", this::bind);
        route("POST", "/account/kinspay/wallet", this::wallet);
        route("GET", "/account/kinspay/match_deduct", this::matchDeduct);
        route("POST", "/account/kinspay/draw", this::draw);
        route("POST", "/account/weixin/pay", this::weixinPay);
        route("POST", "/account/weixin/charge", this::weixinCharge);
        route("POST", "/account/kinspay/pay", this::balancePay);
        route("GET", "/account/pay/resultQuery", this::payResult);
        route("GET", "/account/pay/productions", this::productions);
        route("GET", "/account/pay/methods", this::payMethods);
        route("POST", "/user/config/get", this::configGet);
        route("POST", "/user/feedback", this::feedback);
        route("POST", "/push/registerPushToken", this::pushToken);
        route("POST", "/push/registerPushDeviceToken", this::pushToken);
        route("POST", "/user/sendsms", this::sendSms);
        route("POST", "/user/joinin", this::joinIn);
        route("POST", "/user/third_party/login", this::thirdPartyLogin);
        route("GET", "/lesson/detail", this::lessonDetail);
        route("POST", "/chapter/list", this::chapterList);
        route("POST", "/lesson/subscribe", this::subscribed);
        route("POST", "/msg/v2/get", this::messages);
        route("POST", "/lesson/add", this::lessonAdd);
        route("GET", "/home/v2", this::home);
        route("GET", "/lesson/list", this::lessonList);
        route("POST", "/lesson/delete", this::lessonDelete);
        route("POST", "/lesson/update", this::lessonUpdate);
    }

    private void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    // ------------------------------------------------------------------ transport

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String method = x.getRequestMethod();
            String path = x.getRequestURI().getPath();
            byte[] body = readAll(x.getRequestBody());
            if ("POST".equals(method) && UPLOADS.contains(path)) {
                upload(x, body);
            } else if ("GET".equals(method) && path.startsWith("/download/")) {
                download(x, path.substring("/download/".length()));
            } else if ("GET".equals(method) && path.startsWith("/h5/")) {
                page(x, path.substring("/h5".length()));
            } else {
                api(x, method, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            x.close();
        }
    }

    private void api(HttpExchange x, String method, String path, byte[] body) throws Exception {
        Handler h = routes.get(method + " " + path);
        if (h == null) {
            // A path registered only under the other method answers 405, and an unknown path
            // answers 404, both with an empty body.
            boolean otherMethod = routes.containsKey(("GET".equals(method) ? "POST " : "GET ") + path);
            send(x, otherMethod ? 405 : 404, "text/plain", new byte[0]);
            return;
        }
        Req r = new Req();
        parseForm(x.getRequestURI().getRawQuery(), r.params);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(new String(body, UTF8), r.params);
        }
        r.appid = x.getRequestHeaders().getFirst("appid");
        JSONObject reply = new JSONObject();
        synchronized (store) {
            // A missing or unknown token leaves user null; handlers that need a login call me(),
            // which then fails with 20020.
            r.user = store.byToken.get(x.getRequestHeaders().getFirst("token"));
            try {
                Object d = h.handle(r);
                reply.put("c", 0);
                reply.put("m", r.message);
                reply.put("d", d);
            } catch (Fail f) {
                reply.put("c", f.code);
                reply.put("m", f.getMessage());
            }
        }
        send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
    }

    private static void parseForm(String form, Map<String, List<String>> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> list = into.get(k);
            if (list == null) {
                list = new ArrayList<String>();
                into.put(k, list);
            }
            list.add(v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // HttpExchange takes -1 to mean no body, so an empty reply goes out with no length and no
        // stream is opened.
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = x.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                if (v instanceof BigDecimal) {
                    v = ((BigDecimal) v).doubleValue();
                }
                j.put((String) kv[i], v);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    // ------------------------------------------------------------------ upload, download, pages

    /** Multipart as FileUploadTask2 writes it (either of its two paths); the file part is kept. */
    private void upload(HttpExchange x, byte[] body) throws IOException {
        String type = x.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        JSONObject reply;
        // b + 9 skips "boundary=", and quotes around the boundary value are dropped.
        Media m = b < 0 ? null : filePart(body, type.substring(b + 9).replace("\"", "").trim());
        if (m == null) {
            reply = o("c", 1, "m", "没有收到文件");
        } else {
            synchronized (store) {
                // The stored name is a fresh id plus the file's extension, so two uploads of the
                // same file get different download URLs.
                m.name = store.newId() + m.name;
                store.media.put(m.name, m);
            }
            reply = o("c", 0, "m", "", "d", o("u", server.url() + "/download/" + m.name));
        }
        send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
    }

    /** The first part that carries a file; Media.name is set to its extension. */
    private static Media filePart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] end = ("\r\n--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            // The + 2 skips the CRLF after the delimiter; the part's data ends just before the
            // next CRLF and "--" and boundary.
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headStart);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, UTF8);
            int dataEnd = indexOf(body, end, headEnd + 4);
            if (dataEnd < 0) {
                return null;
            }
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String filename = head.substring(f + 10, head.indexOf('"', f + 10));
                Media m = new Media();
                int dot = filename.lastIndexOf('.');
                // The extension is lower-cased and cut down to letters, digits and dots, so
                // "Photo.JPG" gives ".jpg"; a filename without a dot gives an empty name.
                m.name = dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.US).replaceAll("[^a-z0-9.]", "");
                m.contentType = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) {
                        m.contentType = line.substring(13).trim();
                    }
                }
                m.bytes = new byte[dataEnd - headEnd - 4];
                System.arraycopy(body, headEnd + 4, m.bytes, 0, m.bytes.length);
                return m;
            }
            // Parts without a filename are skipped; dataEnd + 2 lands on the next delimiter.
            pos = dataEnd + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** GET with an optional "Range: bytes=N-" or "bytes=N-M", as DownloadTask and UpgradeManager send. */
    private void download(HttpExchange x, String name) throws IOException {
        Media m;
        synchronized (store) {
            m = store.media.get(name);
        }
        if (m == null) {
            send(x, 404, "text/plain", new byte[0]);
            return;
        }
        String range = x.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(x, 200, m.contentType, m.bytes);
            return;
        }
        // For "bytes=100-" on a 1000-byte file, start is 100 and last is 999, and the answer is
        // 206 with "bytes 100-999/1000"; "bytes=100-5000" clamps last to 999; a start of 1000 or
        // more answers 416.
        String[] se = range.substring(6).split("-", -1);
        long total = m.bytes.length;
        long start = Store.parseLong(se[0]);
        long last = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Store.parseLong(se[1]), total - 1) : total - 1;
        if (start >= total || start > last) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + total);
            send(x, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (last - start + 1)];
        System.arraycopy(m.bytes, (int) start, part, 0, part.length);
        x.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + last + "/" + total);
        send(x, 206, m.contentType, part);
    }

    /** The H5 pages: the wallet's transaction list and the pages that share links open. */
    private void page(HttpExchange x, String path) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        Map<String, List<String>> q = new HashMap<String, List<String>>();
        parseForm(x.getRequestURI().getRawQuery(), q);
        boolean found = false;
        synchronized (store) {
            String[] parts = path.split("/");
            // The token comes from the query string here, not from a header.
            if (path.equals("/wallet/transactions") && q.containsKey("token")) {
                User u = store.byToken.get(q.get("token").get(0));
                found = u != null;
                long uid = found ? u.uid : 0;
                html.append("<h1>交易记录</h1><table>");
                for (int i = store.txns.size() - 1; i >= 0; i--) {
                    Txn t = store.txns.get(i);
                    if (t.uid == uid) {
                        html.append("<tr><td>").append(t.no).append("</td><td>").append(esc(t.kind)).append("</td><td>")
                                .append(t.amount.toPlainString()).append("</td><td>").append(t.status == 1 ? "审核中" : "完成")
                                .append("</td></tr>");
                    }
                }
                html.append("</table>");
            } else if (parts.length == 4 && parts[1].equals("share")) {
                long id = Store.parseLong(parts[3]);
                if (parts[2].equals("chapter") && store.chapter(id) != null) {
                    Chapter c = store.chapter(id);
                    found = true;
                    html.append("<h1>").append(esc(c.title)).append("</h1><p>").append(esc(c.intro)).append("</p>");
                } else if (parts[2].equals("lesson") && store.lesson(id) != null) {
                    Lesson l = store.lesson(id);
                    found = true;
                    html.append("<h1>").append(esc(l.name)).append("</h1><p>").append(esc(l.about)).append("</p>");
                } else if (parts[2].equals("mentor") && store.user(id) != null) {
                    User u = store.user(id);
                    found = true;
                    html.append("<h1>").append(esc(u.name)).append("</h1><p>").append(esc(u.about)).append("</p>");
                }
            }
        }
        html.append("</body></html>");
        send(x, found ? 200 : 404, "text/html; charset=utf-8", found ? html.toString().getBytes(UTF8) : new byte[0]);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ rendering

    private JSONObject contact(User u) {
        return o("uid", String.valueOf(u.uid), "name", u.name, "avatar", u.avatar, "birthday", u.birthday,
                "area", u.area, "mobile", u.mobile, "gender", u.gender, "updateTime", u.updateTime, "type", u.type);
    }

    private JSONObject profile(User u) {
        return o("uid", String.valueOf(u.uid), "name", u.name, "avatar", u.avatar, "cover", u.cover,
                "title", u.title, "occupation", u.occupation, "about", u.about, "videoIntro", u.videoIntro,
                "pricePerMonth", u.pricePerMonth, "lessonName", u.lessonName);
    }

    private JSONObject lessonJson(Lesson l, User viewer) {
        User owner = store.user(l.uid);
        return o("id", l.id, "uid", l.uid, "name", l.name, "nick", owner.name, "title", owner.title,
                "occupation", owner.occupation, "about", l.about, "cover", l.cover, "price", l.price.toPlainString(),
                "chapterNum", store.chaptersOf(l.id).size(), "studentNum", store.subscribersOf(l.id).size(),
                "createTime", l.createTime, "payType", l.price.signum() > 0 ? 1 : 0,
                "permission", store.hasAccess(viewer, l));
    }

    private JSONObject chapterJson(Chapter c, User viewer, boolean detail) throws JSONException {
        Lesson l = store.lesson(c.lessonId);
        User owner = store.user(c.uid);
        // Free chapters, and chapters the viewer may read, show their content; the others get an
        // empty content array and lessonAccess 1.
        boolean access = c.free == 1 || store.hasAccess(viewer, l);
        JSONArray likeList = new JSONArray();
        boolean liked = false;
        // chapterLike appends likes, so walking the list backwards puts the latest liker first.
        for (int i = c.likes.size() - 1; i >= 0; i--) {
            User u = store.user(c.likes.get(i).uid);
            likeList.put(o("uid", String.valueOf(u.uid), "nick", u.name, "avatar", u.avatar));
            liked |= viewer != null && viewer.uid == u.uid;
        }
        JSONArray commentList = new JSONArray();
        int commentNum = 0;
        boolean commented = false;
        for (Comment m : store.comments.values()) {
            if (m.chapterId == c.id && !m.deleted) {
                commentNum++;
                commented |= viewer != null && viewer.uid == m.uid;
                if (detail) {
                    commentList.put(commentJson(m, viewer));
                }
            }
        }
        return o("channelId", c.lessonId, "chapterId", c.id, "uid", String.valueOf(c.uid), "nick", owner.name,
                "avatar", owner.avatar, "title", c.title, "occupation", owner.occupation, "intro", c.intro,
                "mentorTitle", owner.title, "free", c.free, "pricePreMonth", l.price.toPlainString(),
                "content", access ? new JSONArray(c.content) : new JSONArray(),
                "isLike", liked ? 1 : 0, "likeNum", c.likes.size(), "likeList", likeList,
                "isComment", commented ? 1 : 0, "commentNum", commentNum, "commentList", commentList,
                "createTime", c.createTime, "lessonName", l.name, "lessonId", l.id, "cover", c.cover,
                "coverSize", c.coverSize, "duration", c.duration, "viewNum", c.viewNum,
                "lessonAccess", access ? 0 : 1);
    }

    private JSONObject commentJson(Comment m, User viewer) {
        User u = store.user(m.uid);
        return o("commentId", m.id, "uid", String.valueOf(m.uid), "nick", u.name, "avatar", u.avatar,
                "content", m.content, "createTime", m.time, "isLike", viewer != null && m.likes.contains(viewer.uid) ? 1 : 0,
                "likeNum", m.likes.size(), "replyUid", m.replyUid == 0 ? "" : String.valueOf(m.replyUid),
                "replyNick", m.replyNick, "type", m.replyUid == 0 ? 1 : 2);
    }

    private JSONObject mentorInfo(User u) {
        List<Lesson> ls = store.lessonsOf(u.uid);
        int chapterNum = 0;
        Set<Long> students = new HashSet<Long>();
        boolean paid = false;
        for (Lesson l : ls) {
            chapterNum += store.chaptersOf(l.id).size();
            for (Subscription s : store.subscribersOf(l.id)) {
                students.add(s.uid);
            }
            paid |= l.price.signum() > 0;
        }
        return o("uid", String.valueOf(u.uid), "name", u.name, "avatar", u.avatar, "title", u.title,
                "occupation", u.occupation, "about", u.about, "studentNum", students.size(), "chapterNum", chapterNum,
                "lessonName", ls.isEmpty() ? "" : ls.get(0).name, "payType", paid ? 1 : 0);
    }

    private JSONObject mentorHome(User u, User viewer) {
        long today = startOfDay(0);
        long yesterday = startOfDay(-1);
        Set<Long> students = new HashSet<Long>();
        Set<Long> newStudents = new HashSet<Long>();
        BigDecimal income = Store.ZERO;
        BigDecimal yesterdayIncome = Store.ZERO;
        JSONArray list = new JSONArray();
        for (Lesson l : store.lessonsOf(u.uid)) {
            list.put(lessonJson(l, viewer));
            for (Subscription s : store.subscribersOf(l.id)) {
                students.add(s.uid);
                income = income.add(s.paid);
                // A subscription is yesterday's when its time falls between yesterday's midnight
                // and today's, by the server's default time zone; both incomes are cut to whole
                // units by intValue.
                if (s.time >= yesterday && s.time < today) {
                    newStudents.add(s.uid);
                    yesterdayIncome = yesterdayIncome.add(s.paid);
                }
            }
        }
        return o("mentor", profile(u), "studentNum", students.size(), "yesterdayStudentNum", newStudents.size(),
                "income", income.intValue(), "yesterdayIncome", yesterdayIncome.intValue(), "list", list);
    }

    private static long startOfDay(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis();
    }

    /** Items newest first, those older than a non-zero cursor time, one page. */
    private static <T> List<T> page(List<T> newestFirst, long time, TimeOf<T> timeOf) {
        List<T> out = new ArrayList<T>();
        for (T t : newestFirst) {
            // Every item is scanned, and those past the cursor fill up to PAGE (20). A time of 0
            // starts from the newest; the createTime of the last item received gives the next
            // page.
            if ((time <= 0 || timeOf.of(t) < time) && out.size() < PAGE) {
                out.add(t);
            }
        }
        return out;
    }

    interface TimeOf<T> {
        long of(T t);
    }

    // ------------------------------------------------------------------ config and account

    private Object configCommons(Req r) {
        String base = server.url();
        JSONObject d = o("apiServerUrl", base, "uploadServerUrl", base + "/upload",
                "downloadServerUrl", base + "/download", "h5ServerUrl", base + "/h5",
                "chatServerUrl", server.host(), "chatServerPort", String.valueOf(server.socketPort()),
                "chatServerPorts", String.valueOf(server.socketPort()),
                "image", base + "/download/", "video", base + "/download/", "other", base + "/download/",
                "dynamicConfigMap", o("httpTraceEnabled", false, "sync_ver", 1),
                "currentVersion", r.s("clientVersion"), "upgradeFlag", 0, "popup", false);
        Store.Upgrade u = store.upgrade;
        // The upgrade fields are added only when the client's versionCode is older than the stored
        // upgrade.
        if (u != null && u.versionCode > r.l("versionCode")) {
            Map<String, Object> up = new LinkedHashMap<String, Object>();
            up.put("currentVersion", u.versionName);
            up.put("upgradeDetails", u.note);
            up.put("upgradeType", u.policy);
            up.put("popup", true);
            up.put("upgradeFlag", 1);
            up.put("upgradePolicy", u.policy);
            up.put("upgradeInfo", u.note);
            up.put("appVersion", u.versionName);
            up.put("versionCode", u.versionCode);
            up.put("fullPackageUrl", u.url);
            up.put("fullMd5", u.md5);
            up.put("fullPackageSize", u.size);
            up.put("deltaPackageUrl", "");
            up.put("deltaMd5", "");
            up.put("marketingChannelId", r.s("channelId"));
            for (Map.Entry<String, Object> e : up.entrySet()) {
                try {
                    d.put(e.getKey(), e.getValue());
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return d;
    }

    private Object sendSms(Req r) throws Fail {
        String mobile = r.s("mobile").replaceAll("[^0-9]", "");
        if (mobile.isEmpty()) {
            throw new Fail(1, "请输入手机号");
        }
        String country = r.s("countryCode").replaceAll("[^0-9]", "");
        // Unlike a real SMS gateway, nothing is texted: the six-digit code, valid for five minutes
        // (300000 ms), is only printed to the server console.
        String code = String.format("%06d", Store.randomInt(1000000));
        store.smsCodes.put(country + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 300000L)});
        System.out.println("[stand-in server] SMS to +" + country + " " + mobile + ": " + code);
        return new JSONObject();
    }

    private Object joinIn(Req r) throws Fail {
        String mobile = r.s("mobile").replaceAll("[^0-9]", "");
        String country = r.s("countryCode").replaceAll("[^0-9]", "");
        String[] issued = store.smsCodes.get(country + ":" + mobile);
        // The code must match the one issued for the same country and digits-only mobile and must
        // not have expired; it is removed once used, so each code logs in only once.
        if (issued == null || !issued[0].equals(r.s("smscode").trim())
                || System.currentTimeMillis() > Long.parseLong(issued[1])) {
            throw new Fail(20004, "验证码错误");
        }
        store.smsCodes.remove(country + ":" + mobile);
        User u = null;
        for (User x : store.users.values()) {
            if (x.mobile.equals(mobile) && x.country.equals(country)) {
                u = x;
            }
        }
        boolean isNew = u == null;
        if (isNew) {
            u = store.newUser();
            u.mobile = mobile;
            u.country = country;
        }
        return login(u, isNew);
    }

    private Object thirdPartyLogin(Req r) throws Fail {
        // WeChat (provider 1) sends only its auth code; with no WeChat server to trade it for an
        // openid, the code itself names the WeChat account. QQ and Weibo send an openId.
        String identity = r.i("provider") == 1 ? r.s("code") : r.s("openId");
        if (identity.isEmpty()) {
            throw new Fail(1, "授权失败");
        }
        String key = r.s("provider") + ":" + identity;
        User u = null;
        for (User x : store.users.values()) {
            if (key.equals(x.thirdParty)) {
                u = x;
            }
        }
        boolean isNew = u == null;
        if (isNew) {
            u = store.newUser();
            u.thirdParty = key;
            u.type = r.i("provider");
            // A provider's profile would give the nickname; here it is the provider's name and the
            // identity's last four characters.
            u.name = (r.i("provider") == 1 ? "微信" : r.i("provider") == 2 ? "QQ" : "微博") + "用户"
                    + identity.substring(Math.max(0, identity.length() - 4));
        }
        return login(u, isNew);
    }

    private JSONObject login(User u, boolean isNew) {
        store.issueToken(u);
        // The expiries are 30 and 90 days, given in seconds.
        return o("uid", String.valueOf(u.uid), "token", u.token, "new", isNew, "accessExpiresIn", 2592000L,
                "refreshExpiresIn", 7776000L, "refreshToken", u.refreshToken, "info", contact(u));
    }

    private Object userUpdate(Req r) throws Fail {
        User u = r.me();
        if (r.has("avatar")) {
            u.avatar = r.s("avatar");
        }
        if (r.has("name")) {
            u.name = r.s("name");
        }
        u.updateTime = store.now();
        return contact(u);
    }

    private Object configGet(Req r) throws Fail {
        User u = r.me();
        return o("userConfig", o("uid", String.valueOf(u.uid), "cfg1", u.cfg[0], "cfg2", u.cfg[1], "cfg3", u.cfg[2],
                "cfg4", u.cfg[3], "isNeedCheck", u.needCheck, "notShowDetails", u.notShowDetails,
                "createTime", u.createTime, "updateTime", u.cfgUpdateTime));
    }

    private Object feedback(Req r) throws Fail {
        store.feedback.add(r.me().uid + ": " + r.s("content"));
        r.message = "感谢你的反馈";
        return new JSONObject();
    }

    private Object configUpdate(Req r) throws Fail {
        User u = r.me();
        for (int i = 0; i < 4; i++) {
            if (r.has("cfg" + (i + 1))) {
                u.cfg[i] = r.i("cfg" + (i + 1));
            }
        }
        if (r.has("isNeedCheck")) {
            u.needCheck = r.i("isNeedCheck");
        }
        if (r.has("notShowDetails")) {
            u.notShowDetails = r.i("notShowDetails");
        }
        u.cfgUpdateTime = store.now();
        return new JSONObject();
    }

    private Object pushToken(Req r) {
        store.pushTokens.put(r.s("deviceToken"), r.user == null ? 0L : r.user.uid);
        return new JSONObject();
    }

    private Object mentorConfig(Req r) throws Fail {
        User u = r.me();
        boolean learned = false;
        for (Subscription s : store.subscriptions) {
            learned |= s.uid == u.uid && store.lesson(s.lessonId) != null;
        }
        return o("isMentor", !store.lessonsOf(u.uid).isEmpty(), "haveLearned", learned,
                "mentorInitialized", u.mentorInitialized, "mentor", profile(u));
    }

    private Object myHomeSave(Req r) throws Fail {
        User u = r.me();
        if (r.has("title")) u.title = r.s("title");
        if (r.has("about")) u.about = r.s("about");
        if (r.has("occupation")) u.occupation = r.s("occupation");
        if (r.has("cover")) u.cover = r.s("cover");
        if (r.has("name")) u.name = r.s("name");
        if (r.has("avatar")) u.avatar = r.s("avatar");
        if (r.has("pricePerMonth")) u.pricePerMonth = r.s("pricePerMonth");
        if (r.has("lessonName")) u.lessonName = r.s("lessonName");
        u.mentorInitialized = true;
        u.updateTime = store.now();
        return new JSONObject();
    }

    private Object mentorHomeOf(Req r) throws Fail {
        User u = store.user(r.l("uid"));
        if (u == null) {
            throw new Fail(1, "导师不存在");
        }
        return mentorHome(u, r.user);
    }

    // ------------------------------------------------------------------ lessons and chapters

    private Lesson ownLesson(Req r, long id) throws Fail {
        Lesson l = store.lesson(id);
        if (l == null || l.uid != r.me().uid) {
            throw new Fail(1, "专辑不存在");
        }
        return l;
    }

    private Object lessonAdd(Req r) throws Fail {
        User u = r.me();
        if (r.s("name").trim().isEmpty()) {
            throw new Fail(1, "请输入专辑名称");
        }
        Lesson l = new Lesson();
        l.id = store.newId();
        l.uid = u.uid;
        l.name = r.s("name");
        l.about = r.s("about");
        l.cover = r.s("cover");
        l.price = Store.money(r.p("price"));
        l.createTime = store.now();
        store.lessons.put(l.id, l);
        return o("id", l.id);
    }

    private Object lessonUpdate(Req r) throws Fail {
        Lesson l = ownLesson(r, r.l("id"));
        if (r.has("name")) l.name = r.s("name");
        if (r.has("about")) l.about = r.s("about");
        if (r.has("cover")) l.cover = r.s("cover");
        if (r.has("price")) l.price = Store.money(r.p("price"));
        return o("id", l.id);
    }

    private Object lessonDelete(Req r) throws Fail {
        ownLesson(r, r.l("id")).deleted = true;
        return new JSONObject();
    }

    private Object lessonList(Req r) {
        JSONArray list = new JSONArray();
        for (Lesson l : store.lessonsOf(r.l("mentorId"))) {
            list.put(lessonJson(l, r.user));
        }
        return o("lesson", list);
    }

    private Object lessonDetail(Req r) throws Fail, JSONException {
        Lesson l = store.lesson(r.l("id"));
        if (l == null) {
            throw new Fail(1, "专辑不存在");
        }
        User owner = store.user(l.uid);
        JSONArray free = new JSONArray();
        for (Chapter c : store.chaptersOf(l.id)) {
            if (c.free == 1) {
                free.put(chapterJson(c, r.user, false));
            }
        }
        return o("mentor", o("uid", String.valueOf(owner.uid), "name", owner.name, "avatar", owner.avatar,
                "cover", owner.cover, "title", owner.title, "occupation", owner.occupation),
                "lesson", lessonJson(l, r.user), "freeList", free);
    }

    private Object chapterList(Req r) throws Fail, JSONException {
        Lesson l = store.lesson(r.l("lessonId"));
        if (l == null) {
            throw new Fail(1, "专辑不存在");
        }
        JSONArray list = new JSONArray();
        for (Chapter c : page(store.chaptersOf(l.id), r.l("time"), c -> c.createTime)) {
            list.put(chapterJson(c, r.user, false));
        }
        return o("list", list);
    }

    private void fillChapter(Req r, Chapter c) throws Fail {
        if (r.has("content")) {
            try {
                c.content = new JSONArray(r.s("content")).toString();
            } catch (JSONException e) {
                throw new Fail(1, "内容格式错误");
            }
        }
        if (r.has("title")) c.title = r.s("title");
        if (r.has("intro")) c.intro = r.s("intro");
        if (r.has("free")) c.free = r.i("free");
        if (r.has("duration")) c.duration = r.l("duration");
        if (r.has("cover")) c.cover = r.s("cover");
        if (r.has("coverSize")) c.coverSize = r.s("coverSize");
    }

    private Object chapterAdd(Req r) throws Fail {
        Lesson l = ownLesson(r, r.l("lessonId"));
        Chapter c = new Chapter();
        fillChapter(r, c);
        c.id = store.newId();
        c.lessonId = l.id;
        c.uid = l.uid;
        c.createTime = store.now();
        c.updateTime = c.createTime;
        store.chapters.put(c.id, c);
        return o("chapterId", c.id);
    }

    private Chapter ownChapter(Req r) throws Fail {
        Chapter c = store.chapter(r.l("chapterId"));
        if (c == null || c.uid != r.me().uid) {
            throw new Fail(1, "章节不存在");
        }
        return c;
    }

    private Object chapterUpdate(Req r) throws Fail {
        Chapter c = ownChapter(r);
        if (r.has("lessonId")) {
            c.lessonId = ownLesson(r, r.l("lessonId")).id;
        }
        fillChapter(r, c);
        c.updateTime = store.now();
        return new JSONObject();
    }

    private Object chapterDelete(Req r) throws Fail {
        ownChapter(r).deleted = true;
        return new JSONObject();
    }

    private Chapter readable(Req r) throws Fail {
        Chapter c = store.chapter(r.l("chapterId"));
        if (c == null) {
            throw new Fail(1, "章节不存在");
        }
        return c;
    }

    private Object chapterDetail(Req r) throws Fail, JSONException {
        Chapter c = readable(r);
        Lesson l = store.lesson(c.lessonId);
        c.viewNum++;
        if (r.user != null && (c.free == 1 || store.hasAccess(r.user, l))) {
            c.viewers.add(r.user.uid);
        }
        return o("chapter", chapterJson(c, r.user, true), "lessonName", l.name, "pricePreMonth", l.price.toPlainString());
    }

    /** action 0 likes, 1 takes the like back (as ChapterLikeEvent.getAction reads it). */
    private Object chapterLike(Req r) throws Fail {
        User u = r.me();
        Chapter c = readable(r);
        Like mine = null;
        for (Like k : c.likes) {
            if (k.uid == u.uid) {
                mine = k;
            }
        }
        if (r.i("action") == 0 && mine == null) {
            Like k = new Like();
            k.id = store.newId();
            k.uid = u.uid;
            k.time = store.now();
            c.likes.add(k);
        } else if (r.i("action") == 1 && mine != null) {
            c.likes.remove(mine);
        }
        return o("likeNum", c.likes.size());
    }

    private Comment comment(Req r, Chapter c) throws Fail {
        Comment m = store.comments.get(r.l("commentId"));
        if (m == null || m.deleted || m.chapterId != c.id) {
            throw new Fail(1, "评论不存在");
        }
        return m;
    }

    private Object commentLike(Req r) throws Fail {
        User u = r.me();
        Comment m = comment(r, readable(r));
        if (r.i("action") == 0) {
            m.likes.add(u.uid);
        } else {
            m.likes.remove(u.uid);
        }
        return o("likeNum", m.likes.size());
    }

    private Object comment(Req r) throws Fail {
        User u = r.me();
        Chapter c = readable(r);
        if (r.s("content").trim().isEmpty()) {
            throw new Fail(1, "请输入评论内容");
        }
        Comment m = new Comment();
        m.id = store.newId();
        m.chapterId = c.id;
        m.uid = u.uid;
        m.content = r.s("content");
        User to = store.user(r.l("replyUid"));
        if (to != null) {
            m.replyUid = to.uid;
            m.replyNick = r.has("replyNick") ? r.s("replyNick") : to.name;
        }
        m.time = store.now();
        store.comments.put(m.id, m);
        return o("comment", commentJson(m, u));
    }

    private Object commentDelete(Req r) throws Fail {
        User u = r.me();
        Chapter c = readable(r);
        Comment m = comment(r, c);
        if (m.uid != u.uid && c.uid != u.uid) {
            throw new Fail(1, "不能删除别人的评论");
        }
        m.deleted = true;
        return new JSONObject();
    }

    // ------------------------------------------------------------------ discovery

    private Object home(Req r) {
        List<Lesson> all = new ArrayList<Lesson>();
        for (Lesson l : store.lessons.values()) {
            if (!l.deleted) {
                all.add(l);
            }
        }
        Collections.sort(all, new Comparator<Lesson>() {
            @Override
            public int compare(Lesson a, Lesson b) {
                // Lessons with more subscribers come first, and among equals the newest comes
                // first.
                int s = store.subscribersOf(b.id).size() - store.subscribersOf(a.id).size();
                return s != 0 ? s : Long.compare(b.createTime, a.createTime);
            }
        });
        int page = Math.max(1, r.i("page"));
        JSONArray lessons = new JSONArray();
        // Page 2, for example, covers sorted lessons 20 to 39; a page below 1 counts as 1.
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            lessons.put(lessonJson(all.get(i), r.user));
        }
        JSONArray banners = new JSONArray();
        if (page == 1) {
            // The newest covers: mentor columns (type 1), chapters (2) and lessons (4).
            List<Object[]> items = new ArrayList<Object[]>();
            for (User u : store.users.values()) {
                if (u.mentorInitialized && !u.cover.isEmpty()) {
                    items.add(new Object[]{u.updateTime, o("id", u.uid, "pic", u.cover, "target", String.valueOf(u.uid), "title", u.name, "type", 1)});
                }
            }
            for (Chapter c : store.chapters.values()) {
                if (store.chapter(c.id) != null && !c.cover.isEmpty()) {
                    items.add(new Object[]{c.createTime, o("id", c.id, "pic", c.cover, "target", String.valueOf(c.id), "title", c.title, "type", 2)});
                }
            }
            for (Lesson l : all) {
                if (!l.cover.isEmpty()) {
                    items.add(new Object[]{l.createTime, o("id", l.id, "pic", l.cover, "target", String.valueOf(l.id), "title", l.name, "type", 4)});
                }
            }
            Collections.sort(items, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return Long.compare((Long) b[0], (Long) a[0]);
                }
            });
            // Only the five newest covers become banners, and only on the first page.
            for (int i = 0; i < Math.min(5, items.size()); i++) {
                banners.put(items.get(i)[1]);
            }
        }
        return o("banner", banners, "lesson", lessons);
    }

    private Object search(Req r) throws JSONException {
        String q = r.s("q").trim().toLowerCase(Locale.ROOT);
        JSONArray mentors = new JSONArray();
        JSONArray lessons = new JSONArray();
        JSONArray chapters = new JSONArray();
        if (!q.isEmpty()) {
            for (User u : store.users.values()) {
                if ((u.mentorInitialized || !store.lessonsOf(u.uid).isEmpty())
                        && matches(q, u.name, u.title, u.occupation, u.about)) {
                    mentors.put(mentorInfo(u));
                }
            }
            for (Lesson l : store.lessons.values()) {
                if (!l.deleted && matches(q, l.name, l.about)) {
                    lessons.put(lessonJson(l, r.user));
                }
            }
            for (Chapter c : store.chapters.values()) {
                if (store.chapter(c.id) != null && matches(q, c.title, c.intro)) {
                    chapters.put(chapterJson(c, r.user, false));
                }
            }
        }
        return o("mentor", mentors, "lesson", lessons, "chapter", chapters);
    }

    private static boolean matches(String q, String... fields) {
        for (String f : fields) {
            if (f.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private Object share(Req r, String kind, long id) throws Fail {
        boolean exists = kind.equals("chapter") ? store.chapter(id) != null
                : kind.equals("lesson") ? store.lesson(id) != null : store.user(id) != null;
        if (!exists) {
            throw new Fail(1, "内容不存在");
        }
        String at = Store.randomHex(8);
        store.shares.put(at, kind + ":" + id);
        return o("shareUrl", server.url() + "/h5/share/" + kind + "/" + id + "?at=" + at, "at", at);
    }

    private Object shareReport(Req r) throws Fail {
        if (r.has("chapterId")) {
            readable(r).shareNum++;
        } else if (store.user(r.l("uid")) == null) {
            throw new Fail(1, "内容不存在");
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ subscriptions, notices, comments received

    private Object subscribed(Req r) throws Fail, JSONException {
        User u = r.me();
        long since = r.l("time");
        JSONArray list = new JSONArray();
        for (int i = store.subscriptions.size() - 1; i >= 0; i--) {
            Subscription s = store.subscriptions.get(i);
            Lesson l = store.lesson(s.lessonId);
            if (s.uid != u.uid || l == null) {
                continue;
            }
            User owner = store.user(l.uid);
            JSONArray chapters = new JSONArray();
            int unread = 0;
            for (Chapter c : store.chaptersOf(l.id)) {
                if (!c.viewers.contains(u.uid)) {
                    unread++;
                }
                if (c.createTime > since && chapters.length() < PAGE) {
                    chapters.put(chapterJson(c, u, false));
                }
            }
            list.put(o("id", l.id, "name", l.name, "nick", owner.name, "cover", l.cover,
                    "occupation", owner.occupation, "unreadNum", unread, "chapterList", chapters));
        }
        return o("list", list);
    }

    /**
     * What others did that concerns this user, newest first: type 1 someone subscribed to one of
     * the user's lessons, type 2 a new chapter in a lesson the user subscribed to, type 3 someone
     * liked one of the user's chapters.
     */
    private List<JSONObject> noticesOf(User u) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Subscription s : store.subscriptions) {
            Lesson l = store.lesson(s.lessonId);
            if (l != null && l.uid == u.uid && s.uid != u.uid) {
                User buyer = store.user(s.uid);
                list.add(o("noticeId", s.id, "type", 1, "title", buyer.name, "subtitle", "订阅了《" + l.name + "》",
                        "cover", buyer.avatar, "price", s.paid.toPlainString(), "status", 1, "location", "",
                        "createTime", s.time));
            }
            if (l != null && s.uid == u.uid) {
                for (Chapter c : store.chaptersOf(l.id)) {
                    // Only chapters by others that were posted after the user subscribed count as
                    // news.
                    if (c.uid != u.uid && c.createTime > s.time) {
                        list.add(o("noticeId", c.id, "type", 2, "title", c.title, "subtitle", l.name, "cover", c.cover,
                                "price", l.price.toPlainString(), "status", 0, "location", "", "createTime", c.createTime));
                    }
                }
            }
        }
        for (Chapter c : store.chapters.values()) {
            if (c.uid == u.uid && store.chapter(c.id) != null) {
                for (Like k : c.likes) {
                    if (k.uid != u.uid) {
                        User liker = store.user(k.uid);
                        list.add(o("noticeId", k.id, "type", 3, "title", liker.name, "subtitle", "赞了《" + c.title + "》",
                                "cover", liker.avatar, "price", "", "status", 0, "location", "", "createTime", k.time));
                    }
                }
            }
        }
        sortNewestFirst(list);
        return list;
    }

    /** Comments by others on the user's chapters (type 1) or replying to the user (type 2), newest first. */
    private List<JSONObject> commentsTo(User u) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Comment m : store.comments.values()) {
            Chapter c = store.chapter(m.chapterId);
            if (m.deleted || c == null || m.uid == u.uid || (c.uid != u.uid && m.replyUid != u.uid)) {
                continue;
            }
            User from = store.user(m.uid);
            list.add(o("id", m.id, "uid", String.valueOf(u.uid), "type", m.replyUid == u.uid ? 2 : 1,
                    "chapterId", c.id, "commentId", m.id, "commentMsgId", m.id, "content", m.content,
                    "createTime", m.time, "fromUid", from.uid, "fromNick", from.name, "fromAvatar", from.avatar));
        }
        sortNewestFirst(list);
        return list;
    }

    private static void sortNewestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("createTime"), a.optLong("createTime"));
            }
        });
    }

    private Object notices(Req r) throws Fail {
        User u = r.me();
        List<JSONObject> all = noticesOf(u);
        return o("list", new JSONArray(page(all, r.l("time"), j -> j.optLong("createTime"))));
    }

    private Object receivedComments(Req r) throws Fail {
        User u = r.me();
        List<JSONObject> all = commentsTo(u);
        return o("list", new JSONArray(page(all, r.l("time"), j -> j.optLong("createTime"))));
    }

    private Object unread(Req r) throws Fail {
        User u = r.me();
        List<JSONObject> notices = noticesOf(u);
        List<JSONObject> comments = commentsTo(u);
        long newestChapter = 0;
        int unseen = 0;
        for (Subscription s : store.subscriptions) {
            if (s.uid == u.uid && store.lesson(s.lessonId) != null) {
                for (Chapter c : store.chaptersOf(s.lessonId)) {
                    newestChapter = Math.max(newestChapter, c.createTime);
                    unseen += c.viewers.contains(u.uid) ? 0 : 1;
                }
            }
        }
        return o("notice", o("time", notices.isEmpty() ? 0 : notices.get(0).optLong("createTime"), "count", newer(notices, r.l("noticeTime"))),
                "comment", o("time", comments.isEmpty() ? 0 : comments.get(0).optLong("createTime"), "count", newer(comments, r.l("commentTime"))),
                "subscribe", o("time", newestChapter, "count", unseen));
    }

    private static int newer(List<JSONObject> list, long since) {
        int n = 0;
        for (JSONObject j : list) {
            n += j.optLong("createTime") > since ? 1 : 0;
        }
        return n;
    }

    // ------------------------------------------------------------------ chat history

    private Object messages(Req r) throws Fail, JSONException {
        User u = r.me();
        long since = r.l("timestamp");
        int limit = r.has("limit") ? r.i("limit") : 100;
        JSONArray msgs = new JSONArray();
        Map<Long, JSONObject> conversations = new LinkedHashMap<Long, JSONObject>();
        // lastpos ends as the time of the last message added, or as the request's timestamp when
        // none is newer; at most limit messages are sent (100 by default).
        long lastPos = since;
        for (InboxEntry e : store.inbox(u.uid)) {
            if (e.msg.time > since && msgs.length() < limit) {
                msgs.put(store.messageJson(u.uid, e));
                lastPos = e.msg.time;
                long other = store.otherParty(u.uid, e.msg);
                User peer = store.user(other);
                conversations.put(other, o("cid", String.valueOf(other), "title", peer == null ? "" : peer.name,
                        "img", peer == null ? "" : peer.avatar));
            }
        }
        return o("res", o("lastpos", lastPos, "limit", limit,
                "conversation", new JSONArray(conversations.values()), "msgs", msgs));
    }

    // ------------------------------------------------------------------ money

    private Object payMethods(Req r) {
        return new JSONArray(java.util.Arrays.asList(
                o("method", "余额支付", "order", 1, "url", "/account/kinspay/pay"),
                o("method", "微信支付", "order", 2, "url", "/account/weixin/pay")));
    }

    private Object payLesson(Req r) throws Fail {
        User u = r.me();
        Lesson l = store.lesson(r.l("id"));
        if (l == null) {
            throw new Fail(1, "专辑不存在");
        }
        if (l.uid == u.uid || store.subscription(u.uid, l.id) != null) {
            r.message = "已经订阅过了";
            return o("buyStatus", 2);
        }
        if (l.price.signum() == 0) {
            store.subscribe(u.uid, l.id, Store.ZERO);
            r.message = "订阅成功";
            return o("buyStatus", 5);
        }
        Order ord = newOrder(u, l.id, l.price, l.price, null);
        long ts = System.currentTimeMillis() / 1000;
        // Yuan to fen: 98.00 gives 9800.
        int fee = ord.amount.movePointRight(2).intValue();
        String appid = r.appid == null ? "" : r.appid;
        String sign = md5(appid + "|" + ord.no + "|" + u.uid + "|" + fee + "|" + ts);
        return o("buyStatus", 1, "payParams", o("appid", appid, "merchantId", "stand-in", "preorderNo", ord.no,
                "accountId", u.uid, "timestamp", ts, "totalFee", fee, "sign", sign));
    }

    private Order newOrder(User u, long lessonId, BigDecimal amount, BigDecimal earn, String productionId) {
        Order ord = new Order();
        ord.no = "P" + store.newId();
        ord.uid = u.uid;
        ord.lessonId = lessonId;
        ord.amount = amount;
        ord.earn = earn;
        ord.productionId = productionId;
        ord.time = store.now();
        store.orders.put(ord.no, ord);
        return ord;
    }

    private Order openOrder(Req r) throws Fail {
        Order ord = store.orders.get(r.s("preorderNo"));
        if (ord == null || ord.uid != r.me().uid) {
            throw new Fail(1, "订单不存在");
        }
        if (ord.paid) {
            throw new Fail(1, "订单已支付");
        }
        return ord;
    }

    /** A WeChat prepay; the order stays unpaid unless the test has set pay requests to answer paid. */
    private JSONObject prepay(Req r, Order ord) {
        long ts = System.currentTimeMillis() / 1000;
        String nonce = Store.randomHex(8);
        String prepayId = "wx" + ord.no;
        String appid = r.has("appid") ? r.s("appid") : (r.appid == null ? "" : r.appid);
        // The prepayid is made here as "wx" plus the order number, and the sign is an MD5 of
        // pipe-joined fields with no key; with WeChat Pay the prepay id comes from WeChat's order
        // API and the sign covers sorted key=value pairs together with the merchant key.
        JSONObject req = o("appid", appid, "partnerid", "stand-in", "prepayid", prepayId, "noncestr", nonce,
                "timestamp", String.valueOf(ts), "package", "Sign=WXPay",
                "sign", md5(appid + "|" + prepayId + "|" + nonce + "|" + ts));
        // No payment goes through WeChat: the order is settled at once only when
        // store.payAnswersPaid is set, and otherwise payResult keeps answering 订单未支付.
        if (store.payAnswersPaid) {
            store.settle(ord);
        }
        // pay_info.url carries the request fields as Base64-encoded JSON, not as a URL.
        String url = java.util.Base64.getEncoder().encodeToString(req.toString().getBytes(UTF8));
        return o("channel_id", 1, "pay_info", o("url", url, "preOrderNo", ord.no));
    }

    private Object weixinPay(Req r) throws Fail {
        return prepay(r, openOrder(r));
    }

    private Object weixinCharge(Req r) throws Fail {
        User u = r.me();
        for (String[] p : PRODUCTS) {
            if (p[0].equals(r.s("productionId"))) {
                return prepay(r, newOrder(u, 0, new BigDecimal(p[2]), new BigDecimal(p[3]), p[0]));
            }
        }
        throw new Fail(1, "商品不存在");
    }

    private Object balancePay(Req r) throws Fail {
        User u = r.me();
        Order ord = openOrder(r);
        // A lessonId of 0 marks a top-up order, as weixinCharge creates it.
        if (ord.lessonId == 0) {
            throw new Fail(1, "充值不能用余额支付");
        }
        if (u.balance.compareTo(ord.amount) < 0) {
            throw new Fail(170004, "余额不足");
        }
        u.balance = u.balance.subtract(ord.amount);
        store.addTxn(u.uid, "lesson", ord.amount.negate(), 0);
        store.settle(ord);
        return o("verifys", new JSONArray(), "executeKey", ord.no);
    }

    private Object payResult(Req r) throws Fail {
        Order ord = store.orders.get(r.s("preorderNo"));
        if (ord == null || ord.uid != r.me().uid) {
            throw new Fail(1, "订单不存在");
        }
        if (!ord.paid) {
            throw new Fail(1, "订单未支付");
        }
        return o("preorderNo", ord.no);
    }

    private Object productions(Req r) throws Fail {
        User u = r.me();
        JSONArray list = new JSONArray();
        for (String[] p : PRODUCTS) {
            list.put(o("productionId", p[0], "name", p[1], "money", new BigDecimal(p[2]), "earn", new BigDecimal(p[3])));
        }
        return o("productions", list, "balance", u.balance);
    }

    private Object wallet(Req r) throws Fail {
        User u = r.me();
        return o("money", u.balance, "accountstatus", 0,
                "bindstatus", new JSONArray(java.util.Collections.singletonList(o("channel", 1, "status", u.wxBound))),
                "transactionsUrl", "/wallet/transactions");
    }

    private Object bind(Req r) throws Fail {
        User u = r.me();
        if (r.s("code").isEmpty()) {
            throw new Fail(1, "微信授权失败");
        }
        u.wxBound = true;
        return new JSONObject();
    }

    private int drawsLeft(User u) {
        // The count starts over when drawDay is not today's midnight; for example, two draws
        // yesterday still leave 3 today.
        return u.drawDay == startOfDay(0) ? DRAWS_PER_DAY - u.drawsThatDay : DRAWS_PER_DAY;
    }

    /** The checks that withdrawal makes, with the error codes MyWalletTiXianDetailFragment knows. */
    private BigDecimal drawable(Req r) throws Fail {
        User u = r.me();
        BigDecimal money = Store.money(r.p("money"));
        if (!u.wxBound) {
            throw new Fail(170001, "请先绑定微信");
        }
        if (drawsLeft(u) <= 0) {
            throw new Fail(170302, "今日提现次数已用完");
        }
        if (money.signum() <= 0 || money.compareTo(u.balance) > 0) {
            throw new Fail(170004, "余额不足");
        }
        return money;
    }

    private Object matchDeduct(Req r) throws Fail {
        BigDecimal money = drawable(r);
        return o("draw_money", money, "deduct_money", Store.ZERO, "real_money", money, "remaining_count", drawsLeft(r.me()));
    }

    private Object draw(Req r) throws Fail {
        BigDecimal money = drawable(r);
        User u = r.me();
        if (u.drawDay != startOfDay(0)) {
            u.drawDay = startOfDay(0);
            u.drawsThatDay = 0;
        }
        u.drawsThatDay++;
        u.balance = u.balance.subtract(money);
        // The withdrawal is recorded with status 1, which the transactions page shows as under
        // review; nothing is paid out.
        store.addTxn(u.uid, "draw", money.negate(), 1);
        return o("status", 1, "transNum", store.txns.get(store.txns.size() - 1).no);
    }

    static String md5(String s) {
        return md5(s.getBytes(UTF8));
    }

    static String md5(byte[] data) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
