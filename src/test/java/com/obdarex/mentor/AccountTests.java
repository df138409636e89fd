package com.obdarex.mentor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

import org.json.JSONObject;


/**
 * For tests whose job is not login: signs a phone number up on the server stand-in (/user/sendsms,
 * /user/joinin) and stores the account the way the app does, or logs out; and the main screen's tabs.
 */
public final class AccountTests {

    private AccountTests() {
    }

    /** Signs the number up (or in) with this name and stores the account; returns the uid. */
    public static String signIn(String mobile, String name) throws Exception {
        LessonTests.post(null, "/user/sendsms", "mobile", mobile, "countryCode", "86");
        String code = TestMentorApplication.server.smsCode(mobile);
        JSONObject d = LessonTests.post(null, "/user/joinin", "mobile", mobile, "countryCode", "86", "smscode", code);
        JSONObject info = LessonTests.post(d.getString("token"), "/user/update", "name", name);
        AccountHelper.storeAccount(d.getString("uid"), d.getString("token"), SessionInfo.getInstance().getDeviceId(),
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
    public static JSONObject request(String path, String... form) throws Exception {
        return LessonTests.post(LoginUserDataSource.getInstance().getAccountCopy().token, path, form);
    }

}
