/*
 * Checks the me tab in both account states on one activity instance. Signed out, the name line
 * shows the login prompt, the logout entry is gone, and the lesson row leads to
 * ThirdPartLoginActivity. After a sign-in without relaunching, the name and logout entry update,
 * and three rows each open SubActivity with their own page type. tapAndFollow does every click;
 * each call takes one started intent off the shadow's queue.
 */
package com.obdarex.mentor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.activity.ThirdPartLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the main screen's fourth tab, the me page, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Clicks, then runs the main looper so the next tapAndFollow click is accepted, then pops the
     * next started intent. If the click started nothing, the result is null and the caller's
     * getComponent or getSerializableExtra throws a NullPointerException.
     */
    private static Intent tapAndFollow(QJMainNewActivity main, int id) {
        main.findViewById(id).performClick();
        // Butter Knife takes clicks again once the main looper has run.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mePageShowsLoginEntryLoggedOutAndTheUserWithEntriesLoggedIn() throws Exception {
        AccountTests.signOut();
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        AccountTests.tapTab(main, 3);
        assertEquals(main.getString(R.string.user_info_click_login), ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.user_info_logout).getVisibility());
        // Signed out, the lesson row goes to login instead of the page it opens after sign-in
        // below.
        assertEquals(ThirdPartLoginActivity.class.getName(), tapAndFollow(main, R.id.user_info_lesson).getComponent().getClassName());

        // The same activity is kept across sign-in, so the checks below need the page to refresh
        // from the account change rather than from a new launch.
        AccountTests.signIn("13900000401", "小周");
        assertEquals("小周", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_logout).getVisibility());
        // SubActivity hosts all three pages, so the serializable "type" extra, not the component,
        // tells them apart.
        assertEquals(SubActivity.PageType.USERINFOEDIT, tapAndFollow(main, R.id.head_layout).getSerializableExtra("type"));
        assertEquals(SubActivity.PageType.LESSONMANAGE, tapAndFollow(main, R.id.user_info_lesson).getSerializableExtra("type"));
        assertEquals(SubActivity.PageType.SETTING, tapAndFollow(main, R.id.user_info_setting).getSerializableExtra("type"));
    }
}
