/*
 * Covers the settings screen, opened directly as a SubActivity of page type SETTING. The ring
 * switch mirrors cfg1 of the server's user config, and logout clears the account and starts the
 * main screen. Feedback needs a login and a length check before it reaches the server, and
 * mobile-data playback is stored only after its dialog is confirmed. Clearing the cache deletes
 * files under the cache root. openSetting builds the screen, tap waits out the double-tap guard
 * before each click, check reads a row's right-hand checkbox, and tapDialogButton clicks inside
 * the latest dialog.
 */
package com.obdarex.mentor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.FeedbackActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.activity.ThirdPartLoginActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.view.CheckBoxView;
import com.obdarex.mentor.view.LeftTextRightCheckLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.obdarex.mentor.TestMentorApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: SubActivity SETTING, the me page's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static SubActivity openSetting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(SubActivity.TYPE_KEY, SubActivity.PageType.SETTING);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // Runs tasks posted during creation so the screen's initial state is applied before the
        // test reads it.
        ShadowLooper.idleMainLooper();
        return sub;
    }

    private static CheckBoxView check(SubActivity sub, int row) {
        // The state read is that of the row's right-hand check, not of the row view itself.
        return ((LeftTextRightCheckLayout) sub.findViewById(row)).getRightCheck();
    }

    /** Taps after the screen's 500 ms double-tap guard has passed. */
    private static void tap(SubActivity sub, int id) throws InterruptedException {
        // 600 ms clears the 500 ms guard with a 100 ms margin, so consecutive taps all register;
        // each tap therefore costs 600 ms.
        Thread.sleep(600);
        sub.findViewById(id).performClick();
    }

    private static void tapDialogButton(int id) {
        // Relies on the dialog opened by the last tap being the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void ringSwitchIsLoadedFromAndSavedToTheServer() throws Exception {
        AccountTests.signIn("13900000601", "设置");
        SubActivity sub = openSetting();
        // For a new account the switch shows checked once its config has loaded from the server.
        await(() -> check(sub, R.id.settings_xiangling).isChecked());

        tap(sub, R.id.settings_xiangling);
        assertFalse(check(sub, R.id.settings_xiangling).isChecked());
        // Unchecking must write 0 to cfg1 on the server; this is awaited because the box changes
        // before the save lands.
        await(() -> serverCfg1() == 0);
    }

    private static int serverCfg1() {
        try {
            // Any failure of the request or the JSON read is rethrown unchecked, so the method
            // needs no throws clause.
            return AccountTests.request("/user/config/get").getJSONObject("userConfig").getInt("cfg1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToTheMainScreen() throws Exception {
        AccountTests.signIn("13900000602", "设置");
        SubActivity sub = openSetting();
        tap(sub, R.id.logout_text);
        // The right button confirms the logout.
        tapDialogButton(R.id.dialog_custompop_rightbutton);

        assertFalse(LoginUserDataSource.getInstance().isLoggedIn());
        assertEquals(QJMainNewActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsLoginAndFiveToFiveHundredCharactersAndReachesTheServer() throws Exception {
        // Signing out first makes the report entry start the login screen instead of feedback.
        AccountTests.signOut();
        SubActivity sub = openSetting();
        tap(sub, R.id.report_layout);
        assertEquals(ThirdPartLoginActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());

        String uid = AccountTests.signIn("13900000603", "设置");
        tap(sub, R.id.report_layout);
        // After sign-in the same entry starts the feedback screen, built here from the recorded
        // intent.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(sub).getNextStartedActivity()).setup().get();
        EditText input = feedback.findViewById(R.id.feedback_input);
        // Two characters is under the minimum of five, so the rule's toast shows and the screen
        // stays open.
        input.setText("不好");
        feedback.findViewById(R.id.title_right_text).performClick();
        assertEquals("最少输入5个字，最多输入500个字", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // The surrounding spaces are not stored, as the server text below shows. The eight
        // characters left are within the range of 5 to 500.
        input.setText(" 播放时声音太小了 ");
        feedback.findViewById(R.id.title_right_text).performClick();
        await(feedback::isFinishing);
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
        // The server records uid, a colon, a space and the text. It is read at index 0, so no
        // earlier feedback may be recorded on this server.
        assertEquals(uid + ": 播放时声音太小了", TestMentorApplication.server.feedback().get(0));
    }

    @Test
    public void mobileDataPlaybackIsStoredOnlyAfterConfirming() throws Exception {
        AccountTests.signOut();
        SubActivity sub = openSetting();
        tap(sub, R.id.settings_mobilenet);
        // The left button cancels, leaving both the box and the stored preference false.
        tapDialogButton(R.id.dialog_custompop_leftbutton);
        assertFalse(check(sub, R.id.settings_mobilenet).isChecked());
        assertFalse(PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false));

        tap(sub, R.id.settings_mobilenet);
        // The right button confirms, turning on both the box and the stored preference.
        tapDialogButton(R.id.dialog_custompop_rightbutton);
        assertTrue(check(sub, R.id.settings_mobilenet).isChecked());
        assertTrue(PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        // The file sits in a subdirectory, so the clear must reach nested files and not only the
        // cache root's direct children.
        File cached = new File(AppPaths.cacheRoot, "image/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        SubActivity sub = openSetting();
        tap(sub, R.id.clear_memery_layout);
        await(() -> sub.getString(R.string.warn_clearing_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }
}
