/*
 * Tests the lesson page from a visitor's side and from the owner's side, with lessons and chapters
 * created beforehand through LessonTests. open builds LessonHomeActivity with the lesson id, and
 * text reads a view's text or null. sheetItem taps the owner's edit tab and then one item in the
 * sheet it shows. The visitor sees detail, chapter count, share and buy; the owner edits through
 * LessonCreateActivity and LessonCreateTest.edit, and may delete only a lesson without chapters.
 */
package com.obdarex.mentor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.mentor.view.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the lesson page (detail, chapters, share, buy) and the owner's edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class LessonHomeTest {

    @Test
    public void lessonPageShowsDetailAndChaptersAndOffersShareAndBuy() throws Exception {
        String owner = LessonTests.signUp("13900070011").getString("token");
        long lessonId = LessonTests.addLesson(owner, "设计思维", "19.9");
        LessonTests.addChapter(owner, lessonId, "第一课");
        // A second account is signed in, so the page is seen by a visitor rather than the owner.
        LessonTests.logIn("13900070012");

        LessonHomeActivity page = open(lessonId);
        // The detail loads asynchronously; the title appearing is the signal that it has arrived.
        TestMentorApplication.await(() -> "设计思维".equals(text(page, R.id.lessondetail_head_title)));
        assertEquals("章节（1）", text(page, R.id.lesson_tabbar_list_text));
        // The price 19.9 is shown with two decimals, as 19.90.
        assertEquals("购买（19.90元）", text(page, R.id.lesson_home_price));
        // A visitor gets no edit tab.
        assertEquals(View.GONE, page.findViewById(R.id.lesson_tabbar_edit).getVisibility());

        page.findViewById(R.id.lesson_tabbar_list_text).performClick();
        // Switching to the chapter tab loads the list; its first row must carry the chapter added
        // above.
        TestMentorApplication.await(() -> "第一课".equals(text(page, R.id.lessonchapter_item_title)));

        page.findViewById(R.id.lesson_tabbar_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        page.findViewById(R.id.lesson_home_price).performClick();
        // Lets the fragment transaction started by the buy tap commit before the fragments are
        // searched.
        ShadowLooper.idleMainLooper();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LessonPurchaseFragment));
    }

    @Test
    public void ownerEditsTheLessonThroughTheCreateScreen() throws Exception {
        String token = LessonTests.logIn("13900070013").getString("token");
        long lessonId = LessonTests.addLesson(token, "旧名字", "5");
        LessonHomeActivity page = open(lessonId);
        // Waiting for the edit tab to show means the page has loaded and treats the signed-in user
        // as owner, so the sheet can be opened.
        TestMentorApplication.await(() -> page.findViewById(R.id.lesson_tabbar_edit).getVisibility() == View.VISIBLE);

        sheetItem(page, 0);
        Intent editIntent = shadowOf(page).getNextStartedActivity();
        // The sheet's edit item starts the create screen with the lesson already filled in, as the
        // title check shows.
        LessonCreateActivity edit = Robolectric.buildActivity(LessonCreateActivity.class, editIntent).setup().get();
        assertEquals("旧名字", ((TextView) edit.findViewById(R.id.et_lesson_create_title)).getText().toString());
        LessonCreateTest.edit(edit, R.id.lesson_create_title_layout, "新名字");
        MentorHomeManageTest.pick(edit, R.id.iv_lesson_create_cover); // the test lesson has no cover, and the form requires one
        edit.findViewById(R.id.title_right_text).performClick();
        TestMentorApplication.await(edit::isFinishing);

        // The uid comes from LessonTests.signUp on the owner's number; this account added only
        // this one lesson, so index 0 is it.
        JSONObject lesson = LessonTests.post(token, "/lesson/list", "mentorId", LessonTests.signUp("13900070013").getString("uid"))
                .getJSONArray("lesson").getJSONObject(0);
        assertEquals("新名字", lesson.getString("name"));
        // The price was not edited, so it stays 5.00.
        assertEquals("5.00", lesson.getString("price"));
        // The open page shows the new name after it reloads, without being reopened.
        TestMentorApplication.await(() -> "新名字".equals(text(page, R.id.lessondetail_head_title)));
    }

    @Test
    public void ownerMayDeleteOnlyALessonWithoutChapters() throws Exception {
        JSONObject me = LessonTests.logIn("13900070014");
        String token = me.getString("token");
        long full = LessonTests.addLesson(token, "有章节的课", "1");
        LessonTests.addChapter(token, full, "章节一");
        long empty = LessonTests.addLesson(token, "空课", "1");

        LessonHomeActivity fullPage = open(full);
        TestMentorApplication.await(() -> fullPage.findViewById(R.id.lesson_tabbar_edit).getVisibility() == View.VISIBLE);
        sheetItem(fullPage, 1);
        // A lesson with a chapter is refused with a toast, and the page stays open.
        assertEquals(fullPage.getString(R.string.lesson_delete_noempty_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(fullPage.isFinishing());

        LessonHomeActivity emptyPage = open(empty);
        TestMentorApplication.await(() -> emptyPage.findViewById(R.id.lesson_tabbar_edit).getVisibility() == View.VISIBLE);
        sheetItem(emptyPage, 1);
        // For the empty lesson a confirm dialog shows, and its right button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custompop_rightbutton).performClick();
        TestMentorApplication.await(emptyPage::isFinishing);
        assertEquals("删除专辑成功", ShadowToast.getTextOfLatestToast());

        JSONArray left = LessonTests.post(token, "/lesson/list", "mentorId", me.getString("uid")).getJSONArray("lesson");
        // Only the lesson with a chapter is left.
        assertEquals(1, left.length());
        assertEquals(full, left.getJSONObject(0).getLong("id"));
    }

    static LessonHomeActivity open(long lessonId) {
        return Robolectric.buildActivity(LessonHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonHomeActivity.class).putExtra("key_lessonid", lessonId))
                .setup().get();
    }

    /** The owner's menu: edit (0) or delete (1). */
    private static void sheetItem(LessonHomeActivity page, int item) {
        // Opens the owner's sheet, read back as the latest dialog shown.
        page.findViewById(R.id.lesson_tabbar_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The item number is used directly as the view id looked up in the sheet.
        sheet.findViewById(item).performClick();
        // Lets work posted by the item's tap run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static String text(LessonHomeActivity page, int id) {
        View view = page.findViewById(id);
        // Returns null while the view is absent, so await conditions keep waiting instead of
        // failing.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
