/*
 * Tests the column page editor against the server. open starts CoursePageActivity through its own
 * start method with no column and waits for the editor's fetch. fill sets the four text fields and
 * idles the main looper so their listeners' posted work runs, and tap waits past the editor's
 * half-second tap guard before clicking. The first test saves a full form and reads the column
 * back from /mentor/home; the second walks the save checks in order and shows that preview passes
 * the edited values to MentorHomeActivity without saving them.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The column page editor (CoursePageActivity): cover, title, subject, about and monthly price. */
@RunWith(RobolectricTestRunner.class)
public class CoursePageTest {

    @Test
    public void editorLoadsTheColumnUploadsTheCoverAndSavesThePrice() throws Exception {
        JSONObject me = LessonTests.logIn("13900160021");
        CoursePageActivity page = open();
        fill(page, "历史老师", "中国古代史", "讲述中国古代历史故事", "30");
        // Sleeps past the half-second tap guard before the cover view is clicked through
        // MentorHomeManageTest.pick.
        Thread.sleep(600);
        MentorHomeManageTest.pick(page, R.id.cover_img);

        tap(page, R.id.save_text);
        // The wait ends when the editor finishes after the save.
        TestMentorApplication.await(page::isFinishing);

        // Read back without a token, by the uid that logIn returned.
        JSONObject column = LessonTests.post(null, "/mentor/home", "uid", me.getString("uid")).getJSONObject("mentor");
        assertEquals("30", column.getString("pricePerMonth"));
        assertEquals("中国古代史", column.getString("lessonName"));
        assertEquals("历史老师", column.getString("occupation"));
        // A remote url as cover shows the picked image was uploaded rather than kept locally.
        assertTrue(column.getString("cover").startsWith("http"));
    }

    @Test
    public void saveChecksFieldsInOrderAndThePriceRangeAndPreviewSavesNothing() throws Exception {
        JSONObject me = LessonTests.logIn("13900160022");
        CoursePageActivity page = open();

        tap(page, R.id.save_text);
        // With nothing filled in, the first failing check is the cover; once a cover is picked,
        // the next one is the title.
        assertEquals("请上传封面", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        MentorHomeManageTest.pick(page, R.id.cover_img);
        tap(page, R.id.save_text);
        assertEquals("请填写头衔", ShadowToast.getTextOfLatestToast());

        fill(page, "历史老师", "中国古代史", "讲述中国古代历史故事", "20000");
        // fill has already reported the out-of-range price as a toast, before any save is tried.
        assertEquals("价格需在0.01~10000元之间", ShadowToast.getTextOfLatestToast());
        // The income tip follows the typed price even out of range: 20000 gives 19000, that is 95
        // percent of it.
        assertEquals("扣除服务费后实际收入19000元/月", ((TextView) page.findViewById(R.id.cover_tips_text)).getText().toString());
        tap(page, R.id.save_text);
        ShadowLooper.idleMainLooper();
        // Saving with the bad price leaves the editor open.
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.payment_num_text)).setText("100");
        ShadowLooper.idleMainLooper();
        // Price 100 is in range; the preview must carry it without any save having happened.
        tap(page, R.id.preview_text);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(MentorHomeActivity.class.getName(), preview.getComponent().getClassName());
        MentorProfile shown = (MentorProfile) preview.getSerializableExtra("key_mentor_home_entity");
        assertEquals("100", shown.getPricePerMonth());
        // The server still holds an empty price, so the preview wrote nothing.
        assertEquals("", LessonTests.post(null, "/mentor/home", "uid", me.getString("uid")).getJSONObject("mentor").getString("pricePerMonth"));
    }

    /** Started with no column, the editor fetches the signed-in mentor's own; waits until it has. */
    static CoursePageActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null column makes the editor fetch the signed-in mentor's own; start launches for a
        // result, so the Intent is taken from the host's started-for-result queue.
        CoursePageActivity.start(host, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CoursePageActivity page = Robolectric.buildActivity(CoursePageActivity.class, intent).setup().get();
        // The first toast the editor shows is what ends this wait.
        TestMentorApplication.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return page;
    }

    /** The editor takes a tap only half a second after the one before. */
    static void tap(CoursePageActivity page, int id) throws InterruptedException {
        Thread.sleep(600);
        page.findViewById(id).performClick();
    }

    static void fill(CoursePageActivity page, String title, String subject, String about, String price) {
        ((EditText) page.findViewById(R.id.rank_edit)).setText(title);
        ((EditText) page.findViewById(R.id.subject_edit)).setText(subject);
        ((EditText) page.findViewById(R.id.desc_edit)).setText(about);
        ((EditText) page.findViewById(R.id.payment_num_text)).setText(price);
        // Runs the work the field listeners posted, such as the price-range toast, before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
