package com.obdarex.mentor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * For tests whose job is not login: signs a phone number up on the server stand-in (/user/sendsms,
 * /user/joinin) and stores the account the way the app does, or logs out; and the main screen's tabs.
 */
public final class AccountTests {

    private AccountTests() {
    }

    /** Signs the number up (or in) with this name and stores the account; returns the uid. */
    public static String signIn(String mobile, String name) throws Exception {
        post("/user/sendsms", "mobile=" + mobile + "&countryCode=86", null);
        String code = TestMentorApplication.server.smsCode(mobile);
        JSONObject d = post("/user/joinin", "mobile=" + mobile + "&countryCode=86&smscode=" + code, null).getJSONObject("d");
        JSONObject info = post("/user/update", "name=" + URLEncoder.encode(name, "UTF-8"), d.getString("token")).getJSONObject("d");
        AccountHelper.storeAccount(d.getString("uid"), d.getString("token"), SessionInfo.getInstance().getToken(),
                d.getBoolean("new"), d.getLong("accessExpiresIn"), d.getLong("refreshExpiresIn"),
                d.getString("refreshToken"), 0, info.toString());
        TestMentorApplication.await(() -> true);
        return d.getString("uid");
    }

    /** The main screen's tab at this position (0 home, 1 courses, 2 messages, 3 me), tapped. */
    public static void tapTab(QJMainNewActivity main, int index) {
        ViewGroup box = main.findViewById(R.id.navigate_layout);
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (Integer.valueOf(index).equals(child.getTag())) {
                child.performClick();
                TestMentorApplication.await(() -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** Logged out, the me tab's head is a guarded action: it opens the login screen. */
    public static Activity openLoginFromMePage(QJMainNewActivity main) throws Exception {
        tapTab(main, 3);
        main.findViewById(R.id.head_layout).performClick();
        return AppStart.next(main, 0);
    }

    public static void signOut() {
        AccountHelper.clearAccount();
        TestMentorApplication.await(() -> true);
    }

    /** Asks the server stand-in directly, as the signed-in user; returns the reply's "d". */
    public static JSONObject request(String path, String form) throws Exception {
        return post(path, form, LoginUserDataSource.getInstance().getAccountCopy().token).getJSONObject("d");
    }

    static JSONObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestMentorApplication.server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
        if (reply.getInt("c") != 0) {
            throw new IllegalStateException(path + ": " + reply);
        }
        return reply;
    }
}
