/*
 * Tests the subscriptions screen. A second account buys a free lesson that has one chapter, then
 * opens the screen from the me page. Its item must show the lesson, one update and the chapter,
 * and open LessonHomeActivity and ChapterDetailActivity with the right ids. The unread count must
 * hide after the chapter is opened. An account with no subscriptions gets the empty page.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: subscriptions (LessonSubscribeActivity, /lesson/subscribe), from the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class LessonSubscribeTest {

    @Test
    public void subscribedLessonShowsNewChapterAndOpensLessonAndChapter() throws Exception {
        String owner = LessonTests.signUp("13900070031").getString("token");
        // A price of "0" makes the lesson free to buy.
        long lessonId = LessonTests.addLesson(owner, "免费公开课", "0");
        long chapterId = LessonTests.addChapter(owner, lessonId, "开篇");
        JSONObject me = LessonTests.logIn("13900070032");
        // The purchase must return buyStatus 5 before the subscription can be expected on screen.
        assertEquals(5, LessonTests.post(me.getString("token"), "/pay/lesson", "id", String.valueOf(lessonId)).getInt("buyStatus"));

        LessonSubscribeActivity screen = (LessonSubscribeActivity) LessonTests.openFromMePage(R.id.user_info_subscribe);
        // The list loads asynchronously; the item's title view appearing ends the wait.
        TestMentorApplication.await(() -> screen.findViewById(R.id.lessonsubsrcibe_item_title) != null);
        assertEquals("免费公开课", text(screen, R.id.lessonsubsrcibe_item_title));
        assertEquals("1条更新", text(screen, R.id.lessonsubsrcibe_item_unreadnum));
        // The lesson's only chapter is shown in the item's third chapter slot.
        assertEquals("开篇", text(screen, R.id.lessonsubsrcibe_item_chapter3_name));

        // the subscription's id is the lesson's id
        screen.findViewById(R.id.lessonsubsrcibe_item_titlelayout).performClick();
        Intent lesson = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(lessonId, lesson.getLongExtra("key_lessonid", -1));

        // opening the chapter marks the lesson read
        screen.findViewById(R.id.lessonsubsrcibe_item_chapterlayout3).performClick();
        Intent chapter = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(chapterId, chapter.getLongExtra("key_id", -1));
        // The unread count hides once the lesson has been marked read.
        TestMentorApplication.await(() -> screen.findViewById(R.id.lessonsubsrcibe_item_unreadnum).getVisibility() == View.GONE);
    }

    @Test
    public void withoutSubscriptionsTheEmptyPageShows() throws Exception {
        LessonTests.logIn("13900070033");
        LessonSubscribeActivity screen = Robolectric.buildActivity(LessonSubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonSubscribeActivity.class)).setup().get();
        // With nothing to list, the empty page appears instead of items.
        TestMentorApplication.await(() -> screen.findViewById(R.id.empty_page_layout) != null);
        assertEquals(screen.getString(R.string.lessonsubscribe_empty_tips), text(screen, R.id.empty_tips_text));
    }

    private static String text(LessonSubscribeActivity screen, int id) {
        // Unlike LessonHomeTest's text there is no null check, so the view must already exist.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
