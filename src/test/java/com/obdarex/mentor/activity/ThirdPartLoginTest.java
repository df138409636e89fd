/*
 * Logs in through the third-party buttons of ThirdPartLoginActivity. The WeChat path goes through
 * another activity: the click starts WXEntryActivity, which is built from that intent and finishes
 * at once. The login screen then finishes when the server login completes. The result is account
 * type 1 and a Me-page name with the default prefix. The QQ path answers through a listener
 * without an extra activity and gives account type 2. Each test signs out first, so the logged-in
 * check reflects only the login made in that test.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.obdarex.mentor.TestMentorApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: WeChat, QQ and Weibo login through the social stand-in and /user/third_party/login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {

    @Test
    public void weChatCodeComesBackThroughWXEntryActivityAndLogsIn() throws Exception {
        AccountTests.signOut();
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        // The login screen is opened from the Me page, so the main screen stays alive to show the
        // new name.
        ThirdPartLoginActivity login = (ThirdPartLoginActivity) AccountTests.openLoginFromMePage(main);

        login.findViewById(R.id.thirdparty_login_weixin).performClick();
        // Running the main looper lets posted work from the click start the entry activity.
        ShadowLooper.idleMainLooper();
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity only relays the answer and finishes in its own setup.
        assertTrue(entry.isFinishing());
        // The login screen finishes only after the server call returns on another thread, so it is
        // polled for rather than asserted at once.
        await(login::isFinishing);

        assertTrue(LoginUserDataSource.getInstance().isLoggedIn());
        assertEquals(1, LoginUserDataSource.getInstance().getAccountCopy().userType);
        assertEquals(login.getString(R.string.sendsms_login_success), ShadowToast.getTextOfLatestToast());
        // The main screen updates from the shared account asynchronously, so the name is polled
        // for.
        await(() -> ((TextView) main.findViewById(R.id.user_name_text)).getText().toString().startsWith("微信用户"));
    }

    @Test
    public void qqAnswersTheAuthListenerAndLogsInAsProvider2() throws Exception {
        AccountTests.signOut();
        // Built on its own without the main screen, since only the stored account is checked.
        ThirdPartLoginActivity login = Robolectric.buildActivity(ThirdPartLoginActivity.class).setup().get();

        login.findViewById(R.id.thirdparty_login_qq).performClick();
        await(login::isFinishing);

        assertTrue(LoginUserDataSource.getInstance().isLoggedIn());
        assertEquals(2, LoginUserDataSource.getInstance().getAccountCopy().userType);
    }
}
