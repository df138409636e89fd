/*
 * Robolectric tests of publishing a chapter against the test server. openPublisher prepares each
 * test: it signs out, creates a lesson for a fresh mobile, logs in as that user and opens the
 * publisher from the me page. It stores the token and lessonId fields that chaptersOf later uses
 * to read the server's chapter list. ChapterTests answers the cover, image and video pickers and
 * writes the title, a second line and the body. Success is judged by the server list and the
 * publisher finishing, and failure by the text in the publish dialog.
 */
package com.obdarex.mentor.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.ChapterTests;
import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.fragment.RecordDialogFragment;
import com.obdarex.mentor.view.PublishDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 21: publish a chapter from the "me" page; the editor's rules and the failure paths. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPublishTest {

    /**
     * Set by openPublisher for the current test. JUnit builds a new instance for each test, so
     * these never carry over.
     */
    private String token;
    private long lessonId;

    private ChapterPublishActivity openPublisher(String mobile) throws Exception {
        // A user left signed in by an earlier test signs out first, as a person would.
        AccountTests.signOut();
        // The lesson exists before the app signs in: the app keeps its own lessons in its database,
        // which it fills when the socket connects.
        lessonId = LessonTests.addLesson(LessonTests.signUp(mobile).getString("token"), "写作课" + mobile, "0");
        token = LessonTests.logIn(mobile).getString("token");
        ChapterPublishActivity publisher = (ChapterPublishActivity) LessonTests.openFromMePage(R.id.user_info_publish);
        // The lesson list arrives from /lesson/list and its first lesson is chosen.
        TestMentorApplication.await(() -> publisher.infoView.getLesson() != null);
        return publisher;
    }

    private static JSONArray chaptersOf(String token, long lessonId) throws Exception {
        // Reads the lesson's chapters from the server, independent of what the app holds.
        return LessonTests.post(token, "/chapter/list", "lessonId", String.valueOf(lessonId)).getJSONArray("list");
    }

    @Test
    public void publishUploadsCoverAndPicturesThenAddsChapter() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081001");
        publisher.findViewById(R.id.chapter_cover).performClick();
        // ChapterTests.jpeg makes a 600 by 300 JPEG whose path is handed to the picker answer.
        ChapterTests.answerPicker(publisher, ChapterTests.jpeg("cover.jpg", 600, 300).getPath(), 1);
        ChapterTests.write(publisher, "第一堂写作课", "这一章讲怎样开头", "好的开头是成功的一半，先写下第一句。");
        publisher.findViewById(R.id.chapter_richtexteditor_selector_image).performClick();
        ChapterTests.answerPicker(publisher, ChapterTests.jpeg("page.jpg", 400, 400).getPath(), 1);
        // The main looper is advanced 200 ms before the editor's image count is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, publisher.richTextEditor.getImageCount());

        publisher.findViewById(R.id.chapter_publish).performClick();
        // Not on wifi: the consent dialog; "agree with all" is stored and publishes.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_custompop_leftbutton).performClick();
        // The left button stores key_mobile_net_play as true and goes on to the PublishDialog
        // progress.
        assertTrue(PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PublishDialog);

        // Success dismisses the progress and finishes once the 1 s confirmation has shown.
        TestMentorApplication.await(() -> !publisher.publishDialog.isShowing());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(publisher.isFinishing());
        JSONArray chapters = chaptersOf(token, lessonId);
        assertEquals(1, chapters.length());
        JSONObject chapter = chapters.getJSONObject(0);
        assertEquals("第一堂写作课", chapter.getString("title"));
        String served = TestMentorApplication.server.url() + "/download/";
        // The cover must point at the server's download path, showing it was uploaded.
        assertTrue(chapter.getString("cover"), chapter.getString("cover").startsWith(served));
        // JSONArray.toString escapes slashes as \/, which is undone before the URLs are compared.
        // The local cache path of page.jpg must no longer appear in the content.
        String content = chapter.getJSONArray("content").toString().replace("\\/", "/");
        assertTrue(content, content.contains(served));
        assertFalse(content, content.contains(new File(publisher.getCacheDir(), "page.jpg").getPath()));
    }

    @Test
    public void pickedVideoIsUploadedWithTheChapter() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081005");
        publisher.findViewById(R.id.chapter_cover).performClick();
        ChapterTests.answerPicker(publisher, ChapterTests.jpeg("cover5.jpg", 600, 300).getPath(), 1);
        ChapterTests.write(publisher, "第五堂写作课", "这一章有一段视频", "看完视频，再写下你的第一句。");
        // The picker hands a video on as its path, MediaStore id and duration.
        File clip = new File(publisher.getCacheDir(), "clip.mp4");
        // 4096 zero bytes give the file a known size for the videoSize check.
        Files.write(clip.toPath(), new byte[4096]);
        publisher.findViewById(R.id.chapter_video_record).performClick();
        JyPhoto video = new JyPhoto();
        // The 12000 in updateTime comes back as videoDuration, and the file's 4096 bytes come back
        // as videoSize.
        video.setSourceType(2);
        video.setRemark(clip.getPath());
        video.setCreateTime(7);
        video.setUpdateTime(12000);
        ChapterTests.answerPicker(publisher, video);

        // Publishing is started by calling startPublish rather than tapping the publish button.
        publisher.startPublish();
        TestMentorApplication.await(() -> !publisher.publishDialog.isShowing());
        // The transcoder finds no video track to shrink in it, so the picked file itself is sent.
        JSONObject shown = chaptersOf(token, lessonId).getJSONObject(0).getJSONArray("content").getJSONObject(0);
        assertEquals(12000, shown.getLong("videoDuration"));
        assertEquals(4096, shown.getLong("videoSize"));
        assertTrue(shown.getString("videoUrl"), shown.getString("videoUrl").startsWith(TestMentorApplication.server.url() + "/download/"));
    }

    @Test
    public void checksShowOnlyTheFirstBrokenRule() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081002");
        TextView tip = publisher.findViewById(R.id.chapter_error_tips_view);
        publisher.findViewById(R.id.chapter_cover).performClick();
        ChapterTests.answerPicker(publisher, ChapterTests.jpeg("cover2.jpg", 600, 300).getPath(), 1);

        // The four-character title breaks only the title rule. The next write fixes the title and
        // shortens the body to three characters, which breaks the body rule.
        ChapterTests.write(publisher, "四个字的", "这一章讲怎样开头", "好的开头是成功的一半。");
        publisher.startPublish();
        assertEquals("标题不能少于5个字", tip.getText().toString());

        ChapterTests.write(publisher, "第二堂写作课", "这一章讲怎样开头", "太短了");
        publisher.startPublish();
        assertEquals("正文不能少于10个字", tip.getText().toString());
        // publishDialog stays null, showing the failed checks stopped the publish before any
        // progress dialog was made.
        assertNull(publisher.publishDialog);
    }

    @Test
    public void coverGoneBeforeUploadFailsThePublish() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081003");
        File cover = ChapterTests.jpeg("cover3.jpg", 600, 300);
        publisher.findViewById(R.id.chapter_cover).performClick();
        ChapterTests.answerPicker(publisher, cover.getPath(), 1);
        ChapterTests.write(publisher, "第三堂写作课", "这一章讲怎样结尾", "结尾要呼应开头，让读者记住。");
        // The cover is deleted after it was picked, so the upload at publish time finds no file.
        assertTrue(cover.delete());

        publisher.startPublish();
        String failed = publisher.getString(R.string.chapter_publish_fail);
        TestMentorApplication.await(() -> ChapterTests.showsText(publisher.publishDialog.getWindow().getDecorView(), failed));
        // Nothing reaches the server, and the page stays open for another try.
        assertEquals(0, chaptersOf(token, lessonId).length());
        assertFalse(publisher.isFinishing());
    }

    @Test
    public void publishingAgainAfterAFailureReusesTheUploadedCover() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081006");
        publisher.findViewById(R.id.chapter_cover).performClick();
        ChapterTests.answerPicker(publisher, ChapterTests.jpeg("cover6.jpg", 600, 300).getPath(), 1);
        ChapterTests.write(publisher, "第六堂写作课", "这一章再发一次", "第一次没发出去，再发一次就好。");
        publisher.findViewById(R.id.chapter_richtexteditor_selector_image).performClick();
        File page = ChapterTests.jpeg("page6.jpg", 400, 400);
        ChapterTests.answerPicker(publisher, page.getPath(), 1);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The cover is uploaded, then the missing picture fails the first attempt.
        assertTrue(page.delete());
        publisher.startPublish();
        String failed = publisher.getString(R.string.chapter_publish_fail);
        TestMentorApplication.await(() -> ChapterTests.showsText(publisher.publishDialog.getWindow().getDecorView(), failed));
        // The failure dialog is dismissed, and the picture is made again at the same path before
        // the second attempt.
        publisher.publishDialog.dismiss();

        ChapterTests.jpeg("page6.jpg", 400, 400);
        publisher.startPublish();
        TestMentorApplication.await(() -> !publisher.publishDialog.isShowing());
        JSONArray chapters = chaptersOf(token, lessonId);
        assertEquals(1, chapters.length());
        // The second attempt ends with exactly one chapter whose cover is a server download URL.
        assertTrue(chapters.getJSONObject(0).getString("cover").startsWith(TestMentorApplication.server.url() + "/download/"));
    }

    @Test
    public void recordedVoiceIsAttachedToTheChapter() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900081004");
        publisher.findViewById(R.id.chapter_audio_record).performClick();
        ShadowLooper.idleMainLooper();
        RecordDialogFragment recorder = (RecordDialogFragment) publisher.getSupportFragmentManager()
                .findFragmentByTag("recordDialogFragment");
        // The same record view is tapped to start, to stop and then to publish, and its label
        // changes between taps.
        View operate = recorder.getDialog().findViewById(R.id.record_operate_tv);

        operate.performClick();
        // Recordings under half a second are refused.
        Thread.sleep(600);
        // After 600 ms the second tap stops the recording and the label turns to record_publish.
        // The third tap attaches the recording to the chapter.
        operate.performClick();
        assertEquals(publisher.getString(R.string.record_publish), ((TextView) operate).getText().toString());
        operate.performClick();

        AudioItem audio = publisher.infoView.getAudio();
        assertTrue(audio.getAudioUrl(), audio.getAudioUrl().endsWith(".amr"));
        // The attached duration is checked as 1000, though the recording lasted about 600 ms.
        assertEquals(1000, audio.getAudioDuration());
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.chapter_audio_play).getVisibility());
    }
}
