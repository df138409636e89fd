/*
 * Exercises the lesson share sheet against the stub server in three outcomes. A WeChat friend
 * share fetches a share link and closes the sheet. A report closes it without any link. A share of
 * a lesson deleted after its page loaded leaves the sheet open and shows the server's error text.
 * Each test creates the lesson under one fresh phone number and views it signed in as another.
 * openSheet loads the lesson page and opens the sheet, and channel finds a channel's clickable
 * item by its visible title.
 */
package com.obdarex.mentor.view;

import android.content.Intent;
import android.view.View;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MoneyTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.LessonHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 34: sharing from the share sheet, here a lesson's. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void lessonShareFetchesTheLinkAndHandsItToWeChat() throws Exception {
        long lessonId = LessonTests.addLesson(LessonTests.signUp("13911003001").getString("token"), "几何入门", "9.9");
        LessonTests.logIn("13911003002");
        ShareDialog sheet = openSheet(lessonId);

        channel(sheet, "微信好友").performClick();
        // The share finishes asynchronously after the click, so the test polls the latest toast
        // text rather than checking at once.
        TestMentorApplication.await(() -> "Shared to WEIXIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
        // The link must be the stub server's share page for this lesson id with an at parameter,
        // whose value isn't checked; the first argument makes a failure print the actual link.
        assertTrue(sheet.shareInfo.shareLink,
                sheet.shareInfo.shareLink.startsWith(TestMentorApplication.server.url() + "/h5/share/lesson/" + lessonId + "?at="));
    }

    @Test
    public void reportClosesTheSheetWithoutSharing() throws Exception {
        long lessonId = LessonTests.addLesson(LessonTests.signUp("13911003003").getString("token"), "代数入门", "9.9");
        LessonTests.logIn("13911003004");
        ShareDialog sheet = openSheet(lessonId);

        channel(sheet, "举报").performClick();
        TestMentorApplication.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
        // A null shareLink shows the report path never fetched a share link.
        assertNull(sheet.shareInfo.shareLink);
    }

    @Test
    public void shareOfAGoneLessonShowsTheServerMessageAndStaysOpen() throws Exception {
        String owner = LessonTests.signUp("13911003005").getString("token");
        long lessonId = LessonTests.addLesson(owner, "概率入门", "9.9");
        LessonTests.logIn("13911003006");
        ShareDialog sheet = openSheet(lessonId);
        // Deleting after openSheet means the page loaded normally, and only the share request
        // meets the missing lesson.
        LessonTests.post(owner, "/lesson/delete", "id", String.valueOf(lessonId));

        channel(sheet, "朋友圈").performClick();
        TestMentorApplication.await(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On the server error the sheet stays showing, unlike after the two successful channels
        // above.
        assertTrue(sheet.isShowing());
    }

    /** The lesson's page, once loaded, and its share sheet. */
    private static ShareDialog openSheet(long lessonId) throws Exception {
        MoneyTests.appStarted();
        LessonHomeActivity page = Robolectric.buildActivity(LessonHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonHomeActivity.class).putExtra("key_lessonid", lessonId))
                .setup().get();
        // The price view turning visible is taken as the sign that the lesson loaded; the share
        // button is clicked only after that.
        TestMentorApplication.await(() -> page.findViewById(R.id.lesson_home_price).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.lesson_tabbar_share).performClick();
        // getLatestDialog is the dialog the share click just showed. Idling the main looper then
        // runs work posted while it was shown, before the test looks for channels.
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    /** The tappable item of a channel. */
    private static View channel(ShareDialog sheet, String title) {
        // The title's text view is searched for in the sheet's whole window. Its parent is
        // returned because the item, not the text, is what gets clicked.
        View text = DiscoverTests.findText(sheet.getWindow().getDecorView(), title);
        return (View) text.getParent();
    }
}
