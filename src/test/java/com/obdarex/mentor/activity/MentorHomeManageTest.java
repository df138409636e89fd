/*
 * Tests the mentor's own column editor, reached from the mentor page through SubActivity with the
 * MENTORHOMEMANAGE page type. openFromOwnPage logs the flow into the editor and waits for the
 * account's mentorHome data. pick answers PictureActivity with a generated JPEG. Saving sends the
 * fields to the server, which the test reads back through /mentor/home. The second test checks the
 * order of validation and the confirmation on back.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obdarex.mentor.ChapterTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the mentor edits the column from the own page (MentorHomeManageFragment, /mentor/my/home). */
@RunWith(RobolectricTestRunner.class)
public class MentorHomeManageTest {

    @Test
    public void ownPageEditUploadsImagesAndSavesTheColumn() throws Exception {
        JSONObject me = LessonTests.logIn("13900160011");
        SubActivity manage = openFromOwnPage(me.getString("uid"));

        // The cover is picked first, so the later fields fill in the same order the form checks
        // them.
        pick(manage, R.id.cover_img);
        assertEquals("李老师说历史", LessonCreateTest.edit(manage, R.id.title_text, "李老师说历史"));
        LessonCreateTest.edit(manage, R.id.about_text, "讲述中国古代历史故事，通俗易懂，欢迎订阅");
        pick(manage, R.id.head_icon_img);
        LessonCreateTest.edit(manage, R.id.nick_name_text, "李老师");
        LessonCreateTest.edit(manage, R.id.occupation_text, "历史老师");

        // The editor closes only after the save succeeds, so waiting for it to finish is waiting
        // for the server.
        manage.findViewById(R.id.title_right_text).performClick();
        TestMentorApplication.await(manage::isFinishing);

        // Reads the column back as a visitor would, by uid, rather than trusting the screen.
        JSONObject column = LessonTests.post(null, "/mentor/home", "uid", me.getString("uid")).getJSONObject("mentor");
        assertEquals("李老师说历史", column.getString("title"));
        assertEquals("李老师", column.getString("name"));
        assertEquals("历史老师", column.getString("occupation"));
        // An http URL for the cover and the avatar shows that both picked files were uploaded, not
        // stored as local paths.
        assertTrue(column.getString("cover").startsWith("http"));
        assertTrue(column.getString("avatar").startsWith("http"));
    }

    @Test
    public void saveChecksTheFieldsInOrderAndBackAsksBeforeDroppingEdits() throws Exception {
        JSONObject me = LessonTests.logIn("13900160012");
        SubActivity manage = openFromOwnPage(me.getString("uid"));

        // with no field in range yet, save does nothing
        manage.findViewById(R.id.title_right_text).performClick();
        // No popup window means nothing was shown: with no field filled in, saving does not even
        // produce a tip.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        pick(manage, R.id.cover_img);
        manage.findViewById(R.id.title_right_text).performClick();
        // Once the cover is set, the first check to fail is the title, so its message is the one
        // shown.
        assertEquals("专栏标题不能为空", LessonCreateTest.tip());
        // the title editor keeps 2 to 15 characters
        assertNull(LessonCreateTest.edit(manage, R.id.title_text, "李"));
        assertFalse(manage.isFinishing());

        // Back with unsaved edits opens a confirmation dialog instead of finishing.
        manage.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(DiscoverTests.findText(ask.getWindow().getDecorView(), "确定放弃编辑吗"));
        assertFalse(manage.isFinishing());
    }

    /** The own page shows the edit entry, which opens the editor; waits until it has loaded. */
    static SubActivity openFromOwnPage(String uid) throws Exception {
        // The edit entry shows only once the page has loaded and recognises the column as the
        // logged-in user's, so the test waits for it to become visible before tapping.
        MentorHomeActivity page = MentorHomeTest.open(uid);
        View edit = page.findViewById(R.id.mentorhome_title_edit);
        TestMentorApplication.await(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // SubActivity hosts several pages, and the "type" extra chooses the editor.
        assertEquals(SubActivity.PageType.MENTORHOMEMANAGE, intent.getSerializableExtra("type"));
        SubActivity manage = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // The editor fills its fields from the account's mentorHome, so the test waits until that
        // has loaded before anyone edits.
        TestMentorApplication.await(() -> LoginUserDataSource.getInstance().getAccountCopy().mentorHome != null);
        return manage;
    }

    /** Taps an image, which asks PictureActivity for a clipped picture, and answers with one. */
    static void pick(Activity form, int image) throws Exception {
        // Lets pending main-looper work run first, so an earlier tap's debounce is over and this
        // tap is not ignored.
        TestMentorApplication.await(() -> true);
        form.findViewById(image).performClick();
        // Peeks rather than takes, leaving the started intent for answerPicker to answer.
        assertEquals(PictureActivity.class.getName(), shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Builds a 100 by 100 JPEG, named after the view id so the cover and the avatar get
        // separate files, and returns its path as the picked picture.
        ChapterTests.answerPicker(form, ChapterTests.jpeg("pick" + image + ".jpg", 100, 100).getPath(), 0);
        // the tap is debounced until the main looper runs again
        TestMentorApplication.await(() -> true);
    }
}
