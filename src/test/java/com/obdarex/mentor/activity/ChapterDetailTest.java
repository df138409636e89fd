/*
 * Robolectric tests of reading a chapter against the test server. Most tests create a chapter with
 * ReadingTests.addChapter for an author signed up through LessonTests. They then sign a different
 * reader in through AccountTests and open the page with ReadingTests.open. Actions are taps on the
 * header's like, comment and more views and on the comment bar. Results are checked on screen with
 * await and on the server through detail, which posts /chapter/detail without a token. Every test
 * uses its own mobile numbers, so one test's chapters, likes and comments never show up in
 * another.
 */
package com.obdarex.mentor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.ReadingTests;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 23: reading a chapter (/chapter/detail) with its likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDetailTest {

    /**
     * Content JSON with one block of type 1 carrying text. The tests find that text as a row of
     * the page.
     */
    private static final String TEXT = "[{\"type\":1,\"content\":\"开卷有益，读书先读序。\"}]";

    @Test
    public void readerSeesTheChapterLikesItAndComments() throws Exception {
        // Compared with aChapterNotBoughtRefusesLikes, the "0" and 1 arguments give a chapter the
        // reader may like and comment on.
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230001"), "0", 1, TEXT);
        AccountTests.signIn("13900230002", "读者甲");
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        assertNotNull(ReadingTests.row(page, "第一课：怎样读一本书"));
        assertNotNull(ReadingTests.row(page, "开卷有益，读书先读序。"));
        assertNotNull(ReadingTests.row(page, "暂无评论"));
        // only the author gets the edit/delete menu
        assertEquals(View.GONE, page.findViewById(R.id.listitem_chapter_header_more).getVisibility());

        page.findViewById(R.id.listitem_chapter_header_dianzan).performClick();
        // The like reaches the server asynchronously, so the count is awaited rather than asserted
        // right after the click.
        TestMentorApplication.await(() -> "1".equals(text(page, R.id.listitem_chapter_header_dianzan_count)));

        // Tapping the comment view opens the comment bar, which must be visible before send types
        // into it.
        page.findViewById(R.id.listitem_chapter_header_pinglun).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.chapter_detail_commentview).getVisibility());
        send(page, "序言写得真好");
        TestMentorApplication.await(() -> ReadingTests.row(page, "序言写得真好") != null);
        // Once the comment shows, the list heading and the header count both read 1, and the
        // server holds one like and this comment.
        assertNotNull(ReadingTests.row(page, "评论（1）"));
        assertEquals("1", text(page, R.id.listitem_chapter_header_pinglun_count));
        assertEquals(1, detail(chapterId).getInt("likeNum"));
        assertEquals("序言写得真好", detail(chapterId).getJSONArray("commentList").getJSONObject(0).getString("content"));
    }

    @Test
    public void aSecondLikeTapTakesTheLikeBack() throws Exception {
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230003"), "0", 1, TEXT);
        AccountTests.signIn("13900230004", "读者乙");
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        page.findViewById(R.id.listitem_chapter_header_dianzan).performClick();
        TestMentorApplication.await(() -> "1".equals(text(page, R.id.listitem_chapter_header_dianzan_count)));
        // A second tap on a liked chapter withdraws the like. At zero likes the count view is
        // hidden rather than showing 0.
        page.findViewById(R.id.listitem_chapter_header_dianzan).performClick();
        TestMentorApplication.await(() -> page.findViewById(R.id.listitem_chapter_header_dianzan_count).getVisibility() == View.GONE);
        assertEquals(0, detail(chapterId).getInt("likeNum"));
    }

    @Test
    public void tappingACommentRepliesToItsAuthorAndEachKeepsItsOwnDraft() throws Exception {
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230005"), "0", 1, TEXT);
        // The other user gets a display name so the reply hint can show it.
        JSONObject other = named("13900230006", "老周");
        LessonTests.post(other.getString("token"), "/chapter/comment", "chapterId", String.valueOf(chapterId), "content", "受益匪浅");
        AccountTests.signIn("13900230007", "读者丙");
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        EditText editor = (EditText) page.findViewById(R.id.detail_comment_edit);

        page.findViewById(R.id.listitem_chapter_header_pinglun).performClick();
        editor.setText("未写完的评论");
        // A comment draft is typed first. Tapping another user's comment switches to reply mode,
        // which empties the box and puts that author's name in the hint.
        ReadingTests.row(page, "受益匪浅").performClick();
        assertEquals("回复老周：", editor.getHint().toString());
        assertEquals("", editor.getText().toString());
        editor.setText("未写完的回复");
        // the keyboard going down leaves reply mode: the comment draft comes back
        page.commentView.setKeyboardVisible(false);
        assertEquals("未写完的评论", editor.getText().toString());
        // Tapping the same comment again brings the reply draft back, so the comment draft and the
        // reply draft are kept apart.
        ReadingTests.row(page, "受益匪浅").performClick();
        assertEquals("未写完的回复", editor.getText().toString());

        send(page, "同意");
        TestMentorApplication.await(() -> ReadingTests.row(page, "回复 老周 同意") != null);
        // Index 1 is the reply, after the other user's comment at index 0. Its replyUid must be
        // that user's uid.
        JSONObject reply = detail(chapterId).getJSONArray("commentList").getJSONObject(1);
        assertEquals(other.getString("uid"), reply.getString("replyUid"));
    }

    @Test
    public void onlyOwnCommentsOfferDelete() throws Exception {
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230008"), "0", 1, TEXT);
        JSONObject other = named("13900230009", "老吴");
        LessonTests.post(other.getString("token"), "/chapter/comment", "chapterId", String.valueOf(chapterId), "content", "别人的评论");
        AccountTests.signIn("13900230010", "读者丁");
        // The reader's own comment is posted with the token from LoginUserDataSource, so it
        // belongs to the signed-in account.
        LessonTests.post(LoginUserDataSource.getInstance().getAccountCopy().token, "/chapter/comment",
                "chapterId", String.valueOf(chapterId), "content", "我的评论");
        ChapterDetailActivity page = ReadingTests.open(chapterId);

        ReadingTests.row(page, "别人的评论").performLongClick();
        // A long press on someone else's comment opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        ReadingTests.row(page, "我的评论").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        DiscoverTests.findText(menu.getWindow().getDecorView(), "删除").performClick();
        // After the delete the heading reads 1, because the other user's comment remains.
        TestMentorApplication.await(() -> ReadingTests.row(page, "评论（1）") != null);
        assertNull(ReadingTests.row(page, "我的评论"));
        assertEquals(1, detail(chapterId).getJSONArray("commentList").length());
    }

    @Test
    public void theAuthorDeletesTheChapterFromTheMenu() throws Exception {
        AccountTests.signIn("13900230011", "作者");
        // The chapter is added with the signed-in account's token, so the app's user is its author
        // and the more view is shown.
        JSONObject author = new JSONObject().put("token", LoginUserDataSource.getInstance().getAccountCopy().token);
        long chapterId = ReadingTests.addChapter(author, "0", 1, TEXT);
        ChapterDetailActivity page = ReadingTests.open(chapterId);

        View more = page.findViewById(R.id.listitem_chapter_header_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        DiscoverTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // Delete asks for confirmation in a second dialog. The page finishes once the server
        // deletion succeeds.
        DiscoverTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestMentorApplication.await(page::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChapterNotBoughtRefusesLikes() throws Exception {
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230012"), "9.9", 0, TEXT);
        AccountTests.signIn("13900230013", "读者戊");
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        page.findViewById(R.id.listitem_chapter_header_dianzan).performClick();
        // The refusal toast is checked right after the tap, before any await.
        assertEquals("购买后才能评论和点赞", ShadowToast.getTextOfLatestToast());
        TestMentorApplication.await(() -> true);
        assertEquals(0, detail(chapterId).getInt("likeNum"));
    }

    @Test
    public void anUnknownChapterShowsTheServerMessage() {
        // The id is one the tests never create, so the server reports the chapter missing and its
        // message is shown as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterDetailActivity.class).putExtra("key_id", 99999999L);
        Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup();
        TestMentorApplication.await(() -> "章节不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types into the comment box and taps send. Callers open the comment bar or a reply first.
     */
    private static void send(ChapterDetailActivity page, String text) {
        ((EditText) page.findViewById(R.id.detail_comment_edit)).setText(text);
        page.findViewById(R.id.detail_comment_send).performClick();
    }

    private static String text(ChapterDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Signs up a user and sets a display name through /user/update. Returns the sign-up JSON,
     * which holds the token and uid.
     */
    private static JSONObject named(String mobile, String name) throws Exception {
        JSONObject user = LessonTests.signUp(mobile);
        LessonTests.post(user.getString("token"), "/user/update", "name", name);
        return user;
    }

    private static JSONObject detail(long chapterId) throws Exception {
        // Posts without a token and returns the chapter object, whose likeNum and commentList the
        // tests check.
        return LessonTests.post(null, "/chapter/detail", "chapterId", String.valueOf(chapterId)).getJSONObject("chapter");
    }
}
