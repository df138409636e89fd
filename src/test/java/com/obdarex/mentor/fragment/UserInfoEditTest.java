/*
 * Edits the signed-in user's profile through a SubActivity of page type USERINFOEDIT. The name
 * field is prefilled, and tapping the head starts PictureActivity for a result, which the test
 * answers with a picked photo. After renaming and confirming, the screen must finish with the
 * success toast. The local user must then hold the new name and an avatar URL on the test server,
 * which shows the picked file was uploaded before the update.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.entity.JyPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.obdarex.mentor.TestMentorApplication.await;
import static com.obdarex.mentor.TestMentorApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: SubActivity USERINFOEDIT, the me page's head: a new avatar is uploaded, then /user/update. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

    @Test
    public void pickedAvatarIsUploadedAndNameAndAvatarAreSaved() throws Exception {
        AccountTests.signIn("13900000501", "老名字");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(SubActivity.TYPE_KEY, SubActivity.PageType.USERINFOEDIT);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText name = sub.findViewById(R.id.username_edittext);
        // The prefilled name is the one given at sign-in.
        assertEquals("老名字", name.getText().toString());

        sub.findViewById(R.id.user_head_layout).performClick();
        // The recorded start keeps its intent, which is passed back below so the result is matched
        // to this request.
        ShadowActivity.IntentForResult pick = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(PictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The photo is a small temporary file; only its path reaches the screen, through
        // setLargePicture.
        File photo = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        }
        JyPhoto picked = new JyPhoto();
        picked.setLargePicture(photo.getAbsolutePath());
        ArrayList<JyPhoto> photos = new ArrayList<>();
        photos.add(picked);
        // The picked photos return as a parcelable list under key_contents with RESULT_OK.
        shadowOf(sub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_contents", photos));
        name.setText("新名字");
        // Runs posted tasks so the result and the new name are handled before confirming.
        ShadowLooper.idleMainLooper();
        sub.findViewById(R.id.confirm_btn).performClick();
        await(sub::isFinishing);

        assertEquals(sub.getString(R.string.user_info_edit_tips_succ), ShadowToast.getTextOfLatestToast());
        ContactInfo user = LoginUserDataSource.getInstance().getUserInfoObject();
        assertEquals("新名字", user.getName());
        // The avatar itself is the failure message, and the prefix check shows it points at the
        // test server rather than at the local file path.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith(server.url()));
    }
}
