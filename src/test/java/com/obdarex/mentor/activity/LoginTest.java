/*
 * Drives phone login end to end under Robolectric: the third-party login screen opens
 * SendSmsActivity for a result, the test types a number, asks the test server for a code, enters
 * it, and then checks the stored login, the screen results and the profile-completion screen. The
 * helpers openSendSms, type, tap and tip are shared by both tests. Login state lives in the
 * LoginUserDataSource singleton, so each test calls AccountTests.signOut first to start logged
 * out.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.entity.JyPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.obdarex.mentor.TestMentorApplication.await;
import static com.obdarex.mentor.TestMentorApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: phone login (SendSmsActivity) from a guarded action, and the new user's profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Taps the mobile entry and expects a start-for-result with request code 10. It then builds
     * SendSmsActivity from that same intent, so the SMS screen sees whatever extras the login
     * screen put in.
     */
    private static SendSmsActivity openSendSms(ThirdPartLoginActivity login) {
        login.findViewById(R.id.thirdparty_moible_content).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10, forResult.requestCode);
        return Robolectric.buildActivity(SendSmsActivity.class, forResult.intent).setup().get();
    }

    /**
     * Appends one character at a time, as typing would, so the field's text watcher reformats
     * after each digit. That is how "13900000201" comes to read "139 0000 0201". Because it
     * appends, callers must clear the field before typing a new number.
     */
    private static void type(SendSmsActivity sms, String digits) {
        EditText mobile = sms.findViewById(R.id.sendsms_sms_edittext);
        for (char c : digits.toCharArray()) {
            mobile.append(String.valueOf(c));
        }
    }

    /** Taps a view after the screen's 500 ms double-tap guard has passed. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // 600 ms is more than the 500 ms guard, so the click is not dropped as a double tap.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    private static String tip(SendSmsActivity sms) {
        return ((TextView) sms.findViewById(R.id.toptips_msg)).getText().toString();
    }

    @Test
    public void newUserLogsInByPhoneFromTheMePageAndCompletesAvatarAndName() throws Exception {
        AccountTests.signOut();
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        ThirdPartLoginActivity login = (ThirdPartLoginActivity) AccountTests.openLoginFromMePage(main);
        SendSmsActivity sms = openSendSms(login);

        type(sms, "13900000201");
        assertEquals("139 0000 0201", ((EditText) sms.findViewById(R.id.sendsms_sms_edittext)).getText().toString());
        tap(sms, R.id.sendsms_get_code);
        // The code exists only after the request reaches the test server, so the test polls for it
        // rather than reading it at once.
        await(() -> server.smsCode("13900000201") != null);
        assertFalse(sms.findViewById(R.id.sendsms_get_code).isEnabled());
        ((EditText) sms.findViewById(R.id.sendsms_input_code)).setText(server.smsCode("13900000201"));
        tap(sms, R.id.sendsms_send_button);
        await(sms::isFinishing);

        assertTrue(LoginUserDataSource.getInstance().isLoggedIn());
        // RESULT_OK on the SMS screen is what the login screen waits for before it closes.
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // The login broadcast has refreshed the me page behind: the logout entry shows now.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_logout).getVisibility());
        // After logging in, the SMS screen also starts the profile-completion screen, so the first
        // user is sent on to set an avatar and a name.
        Intent complete = shadowOf(sms).getNextStartedActivity();
        assertEquals(QJLoginUserCompleteInfoActivity.class.getName(), complete.getComponent().getClassName());
        // The two screens were built separately, so the SMS screen's result is handed to the login
        // screen by hand. The login screen finishes only on this OK result.
        shadowOf(login).receiveResult(new Intent(login, SendSmsActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        QJLoginUserCompleteInfoActivity info = Robolectric.buildActivity(QJLoginUserCompleteInfoActivity.class, complete).setup().get();
        info.findViewById(R.id.avatarSelectorGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a small temporary .jpg file whose path goes into the picker's answer below.
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        JyPhoto picked = new JyPhoto();
        picked.setLargePicture(photo.getAbsolutePath());
        ArrayList<JyPhoto> photos = new ArrayList<>();
        photos.add(picked);
        // Answers the picker under "key_contents" with a parcelable list holding one JyPhoto, the
        // same shape the info screen reads its result in.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_contents", photos));
        ((EditText) info.findViewById(R.id.userNameInputer)).setText("小林");
        // Runs the main-thread tasks posted by the result and the name change before confirming,
        // so the form sees both.
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.confirmBtn).performClick();
        await(info::isFinishing);

        ContactInfo user = LoginUserDataSource.getInstance().getUserInfoObject();
        assertEquals("小林", user.getName());
        // The avatar URL starting with the test server's URL shows the picture was uploaded, not
        // kept as a local path. The URL itself is the failure message.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith(server.url()));
    }

    @Test
    public void badNumberShortCodeAndWrongCodeAreRefused() throws Exception {
        AccountTests.signOut();
        SendSmsActivity sms = openSendSms(Robolectric.buildActivity(ThirdPartLoginActivity.class).setup().get());

        // Five digits is not a valid mobile number. The screen refuses it with a tip and leaves
        // the get-code button enabled, so no code request went out.
        type(sms, "12345");
        tap(sms, R.id.sendsms_get_code);
        assertEquals(sms.getString(R.string.sendsms_invalidmobile), tip(sms));
        assertTrue(sms.findViewById(R.id.sendsms_get_code).isEnabled());

        ((EditText) sms.findViewById(R.id.sendsms_sms_edittext)).setText("");
        // The field was cleared first, because type only appends.
        type(sms, "13900000202");
        ((EditText) sms.findViewById(R.id.sendsms_input_code)).setText("123");
        tap(sms, R.id.sendsms_send_button);
        assertEquals(sms.getString(R.string.sendsms_invalidsmscode), tip(sms));

        ((EditText) sms.findViewById(R.id.sendsms_input_code)).setText("000000");
        tap(sms, R.id.sendsms_send_button);
        await(() -> sms.getString(R.string.sendsms_dialog_tip_smscode_error).equals(tip(sms)));
        assertFalse(sms.isFinishing());
        assertFalse(LoginUserDataSource.getInstance().isLoggedIn());
    }
}
