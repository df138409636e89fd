/*
 * Robolectric tests of the draft box. One test saves a draft from the publish page and reopens it
 * from the list. The other writes a Post straight into ChapterCacheManager and deletes it from the
 * list. listOf measures and lays out the ListView before every read, since the tests count and
 * pick its child rows.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.ChapterTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: drafts saved from the editor, listed in the draft box, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDraftTest {

    /**
     * Measures and lays out at 1080 by 1920 on every call, so getChildCount and getChildAt reflect
     * the adapter's current rows after each change.
     */
    private static ListView listOf(ChapterDraftActivity drafts) {
        ListView list = drafts.findViewById(R.id.chapter_draft_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void savedDraftIsListedAndOpensInTheEditor() throws Exception {
        // A user left signed in by an earlier test signs out first, as a person would.
        AccountTests.signOut();
        String token = LessonTests.logIn("13900082001").getString("token");
        // A lesson is added so the publish page has one to choose. The wait on getLesson keeps
        // writing from starting before the lesson list arrived.
        LessonTests.addLesson(token, "草稿课", "0");
        ChapterPublishActivity publisher = (ChapterPublishActivity) LessonTests.openFromMePage(R.id.user_info_publish);
        TestMentorApplication.await(() -> publisher.infoView.getLesson() != null);
        ChapterTests.write(publisher, "还没写完的一章", "先存一下草稿", "写了一半的正文内容。");
        publisher.findViewById(R.id.chapter_draft).performClick();
        // The main looper is advanced 1.1 s before isFinishing is checked, so delayed work after
        // the save can run.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(publisher.isFinishing());

        ChapterDraftActivity drafts = (ChapterDraftActivity) LessonTests.openFromMePage(R.id.user_info_draft);
        TestMentorApplication.await(() -> listOf(drafts).getChildCount() == 1);
        View row = listOf(drafts).getChildAt(0);
        assertTrue(ChapterTests.showsText(row, "还没写完的一章"));
        // Tapping the row's front view starts the editor. Its intent is taken from the shadow and
        // built into a new publish activity.
        row.findViewById(R.id.draft_front).performClick();

        Intent open = shadowOf(drafts).getNextStartedActivity();
        ChapterPublishActivity editor = Robolectric.buildActivity(ChapterPublishActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("还没写完的一章", ((EditText) editor.findViewById(R.id.chapter_title)).getText().toString());
        // The title, plain text and lesson name all come back from the saved draft.
        assertEquals("写了一半的正文内容。", editor.richTextEditor.getPlainText());
        assertEquals("草稿课", editor.infoView.getLesson().getName());
    }

    @Test
    public void deleteTakesTheDraftOffTheList() throws Exception {
        LessonTests.logIn("13900082002");
        Post draft = new Post();
        draft.setTitle("要删掉的草稿");
        TextItem text = new TextItem();
        text.setContent("正文");
        draft.getContents().add(text);
        // The draft is saved after login and before the list page is built, so it is there when
        // the list first loads.
        ChapterCacheManager.getInstance().saveChapter(draft);

        ChapterDraftActivity drafts = Robolectric.buildActivity(ChapterDraftActivity.class).setup().get();
        TestMentorApplication.await(() -> listOf(drafts).getChildCount() == 1);
        listOf(drafts).getChildAt(0).findViewById(R.id.draft_delete).performClick();

        TestMentorApplication.await(() -> listOf(drafts).getChildCount() == 0);
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.chapter_draft_empty_tips).getVisibility());
        // The delete removes the cache entry as well as the row, and the empty tip becomes
        // visible.
        assertEquals(0, ChapterCacheManager.getInstance().countChapters());
    }
}
