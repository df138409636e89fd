package com.obdarex.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's server, which can't be had: a small working server on the loopback
 * address, run in the same JVM as the start runner or the tests, keeping everything in memory.
 * <ul>
 * <li>HTTP (Api): every path of the app's HttpRequestCode, the upload paths (*.do, multipart) and
 * file download with Range, and the H5 pages of the wallet and of share links.</li>
 * <li>Chat socket (ChatSocket): the MINA frames of the app's com.obdarex.socket client, AES with
 * the key of com.obdarex.socket.constant.Socket.</li>
 * </ul>
 * The setting: the app fetches its server addresses from /config/commons at ServerConfig's
 * baseUrl, and the Java system property {@value #SETTING} replaces that baseUrl. Set it before
 * the app's first screen (before ServerConfig is first loaded); /config/commons then hands the app
 * this server's own addresses:
 * <pre>
 * Server server = new Server().start();
 * System.setProperty(Server.SETTING, server.url());
 * ...
 * server.stop();
 * </pre>
 * Nothing is canned: SMS codes are made per request (printed, and readable by smsCode), users,
 * lessons, chapters, comments, likes, subscriptions, orders and chat messages are what the app's
 * own requests stored. Wallet balances start at 0 and only credit() adds money; WeChat pay
 * requests answer unpaid unless setPayAnswersPaid(true); no upgrade is offered unless
 * offerUpgrade() is called.
 * <p>
 * Request fields that no present app code sends yet (the callers are still to be written), as
 * this server reads them: /chapter/like chapterId, action (0 like, 1 take back);
 * /chapter/comment/like chapterId, commentId, action; /chapter/comment chapterId, content,
 * replyUid, replyNick (reply {"comment":{...}}); /chapter/comment/delete chapterId, commentId;
 * /chapter/delete chapterId; /lesson/subscribe optional time; /user/refresh
 * refreshToken. The lists of /chapter/list, /lesson/subscribe, /unread/comment and
 * /unread/notice are under "list".
 */
public final class Server {

    /** The system property that points ServerConfig's baseUrl at this server. */
    public static final String SETTING = "mentor.server";

    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;
    private ChatSocket chat;
    private int socketPort;

    public synchronized Server start() throws IOException {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-http");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new Api(this, store));
        http.setExecutor(pool);
        http.start();
        chat = new ChatSocket(store);
        socketPort = chat.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            chat.stop();
            http = null;
        }
    }

    /** The HTTP base, e.g. http://&lt;loopback&gt;:&lt;port&gt;; the value for {@link #SETTING}. */
    public String url() {
        String host = host();
        return "http://" + (InetAddress.getLoopbackAddress() instanceof Inet6Address ? "[" + host + "]" : host)
                + ":" + http.getAddress().getPort();
    }

    String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    int socketPort() {
        return socketPort;
    }

    /** The last SMS code sent to this mobile number (digits only), or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            for (Map.Entry<String, String[]> e : store.smsCodes.entrySet()) {
                if (e.getKey().endsWith(":" + mobile.replaceAll("[^0-9]", ""))) {
                    return e.getValue()[0];
                }
            }
            return null;
        }
    }

    /** Adds money to a user's wallet (the uid the app got at login). */
    public void credit(String uid, double yuan) {
        synchronized (store) {
            Store.User u = store.user(Store.parseLong(uid));
            if (u == null) {
                throw new IllegalArgumentException("no user " + uid);
            }
            BigDecimal amount = BigDecimal.valueOf(yuan).setScale(2, java.math.RoundingMode.HALF_UP);
            u.balance = u.balance.add(amount);
            store.addTxn(u.uid, "credit", amount, 0);
        }
    }

    /** Whether WeChat pay requests (lesson or balance charge) complete at once; off by default. */
    public void setPayAnswersPaid(boolean paid) {
        synchronized (store) {
            store.payAnswersPaid = paid;
        }
    }

    /**
     * Offers an upgrade in the /config/commons reply to clients older than versionCode; the APK
     * bytes are served for download. policy is the app's upgradePolicy (1 or 2).
     */
    public void offerUpgrade(int versionCode, String versionName, String note, int policy, byte[] apk) {
        synchronized (store) {
            Store.Media m = new Store.Media();
            m.name = store.newId() + ".apk";
            m.contentType = "application/vnd.android.package-archive";
            m.bytes = apk;
            store.media.put(m.name, m);
            Store.Upgrade u = new Store.Upgrade();
            u.versionCode = versionCode;
            u.versionName = versionName;
            u.note = note;
            u.policy = policy;
            u.url = url() + "/download/" + m.name;
            u.md5 = Api.md5(apk);
            u.size = apk.length;
            store.upgrade = u;
        }
    }
}
