/*
 * Creates accounts, lessons and chapters by calling the local Server over HTTP, outside the app,
 * and drives the app from its start to a screen behind the "me" tab. All calls go through post. It
 * chooses GET or POST from the app's HttpRequestCode table, sends the form, checks the reply's "c"
 * code and unwraps the reply's "d". Calls that need a token need signUp first, because the token
 * comes from its reply. logIn also stores the account, so the app starts signed in.
 */
package com.obdarex.mentor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.view.HomeNavigateItem;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data for the lesson screens, made at the server stand-in the way other users' apps would
 * make it: sign-ups, lessons, chapters and subscriptions.
 */
public final class LessonTests {

    private LessonTests() {
    }

    /** Signs the mobile up (or in) at the stand-in; the answer's "d" (uid, token, refreshToken, info). */
    public static JSONObject signUp(String mobile) throws Exception {
        // A code has to be requested first; the server is then asked which code it issued for this
        // mobile, and joinin trades that code for the account.
        post(null, "/user/sendsms", "mobile", mobile, "countryCode", "86");
        return post(null, "/user/joinin", "mobile", mobile, "countryCode", "86",
                "smscode", TestMentorApplication.server.smsCode(mobile));
    }

    /** Signs the mobile up and stores that account in the app, as the login screen does. */
    public static JSONObject logIn(String mobile) throws Exception {
        JSONObject d = signUp(mobile);
        // Stores the account under a fixed device id, with the info object kept as its JSON
        // string, so the app starts signed in as this user.
        AccountHelper.storeAccount(d.getString("uid"), d.getString("token"), "test-device", false,
                d.getLong("accessExpiresIn"), d.getLong("refreshExpiresIn"), d.getString("refreshToken"), 0,
                d.getJSONObject("info").toString());
        return d;
    }

    /**
     * From the app's start: the main screen, its "me" tab, then a tap on the row with this id.
     * Returns the screen that the tap opened, started.
     */
    public static Activity openFromMePage(int rowId) throws Exception {
        // Passing 3000 ms lets the splash hand over to the main screen before the tab bar is
        // searched.
        Activity main = AppStart.next(AppStart.launch(), 3000);
        ViewGroup tabs = main.findViewById(R.id.navigate_layout);
        View me = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each HomeNavigateItem child overwrites me, so the tab that gets tapped is the last
            // such item in the bar.
            if (tabs.getChildAt(i) instanceof HomeNavigateItem) {
                me = tabs.getChildAt(i);
            }
        }
        me.performClick();
        ShadowLooper.idleMainLooper();
        // The row is only there once the "me" tab's content is shown, which is why the looper
        // idles between the two clicks.
        main.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** A lesson of the user with this token; returns its id. */
    public static long addLesson(String token, String name, String price) throws Exception {
        return post(token, "/lesson/add", "name", name, "about", "关于" + name + "的十五个字以上的简介内容",
                "cover", "", "price", price).getLong("id");
    }

    /** A free chapter in the lesson; returns its id. */
    public static long addChapter(String token, long lessonId, String title) throws Exception {
        return post(token, "/chapter/add", "lessonId", String.valueOf(lessonId), "title", title,
                "intro", "章节简介", "content", "[]", "free", "1").getLong("chapterId");
    }

    /** One request to the stand-in; returns "d" and fails on a code other than 0. */
    public static JSONObject post(String token, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Form entries come in name, value pairs, so the array length must be even, and only the
        // values are URL-encoded: "mobile","138","countryCode","86" gives
        // mobile=138&countryCode=86.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // The method is the app's own for this path (HttpRequestCode; POST where it uses both); a GET
        // carries the form as its query.
        boolean get = false;
        boolean post = false;
        for (HttpRequestCode code : HttpRequestCode.values()) {
            get |= !code.isPost() && code.getUrl().endsWith(path);
            post |= code.isPost() && code.getUrl().endsWith(path);
        }
        // A path that matches both a GET and a POST code goes as POST. A path that matches no code
        // also goes as POST, because get never became true.
        get &= !post;
        HttpURLConnection c = (HttpURLConnection) new URL(TestMentorApplication.server.url() + path
                + (get ? "?" + body : "")).openConnection();
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (!get) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so such a reply fails here before its
        // body is read.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
        if (reply.getInt("c") != 0) {
            throw new IllegalStateException(path + ": " + reply);
        }
        // A reply without a "d" object yields an empty one, so a caller reading a field from it
        // gets a JSONException rather than a null pointer.
        return reply.optJSONObject("d") == null ? new JSONObject() : reply.getJSONObject("d");
    }
}
