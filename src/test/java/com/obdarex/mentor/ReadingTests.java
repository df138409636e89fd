/*
 * Prepares the reading-screen tests. addChapter makes a fresh lesson for a mentor account and adds
 * one chapter with the given content, price and free flag. open starts the chapter detail activity
 * the way the list screens do and waits until its list has rows. row scrolls through that list to
 * find the row that shows a text. The mentor object must carry a "token", as the replies of
 * LessonTests.signUp and logIn do.
 */
package com.obdarex.mentor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.activity.ChapterDetailActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test data and steps for the chapter reading screen: a mentor's chapter made at the stand-in, the
 * detail screen opened on it, and rows found in its list.
 */
public final class ReadingTests {

    private ReadingTests() {
    }

    /** A chapter with this content (the server's JSON array) in a new lesson of the mentor. */
    public static long addChapter(JSONObject mentor, String price, int free, String content) throws Exception {
        String token = mentor.getString("token");
        // Each call makes a new lesson, so two chapters made here never share one.
        long lessonId = LessonTests.addLesson(token, "读书会", price);
        return LessonTests.post(token, "/chapter/add", "lessonId", String.valueOf(lessonId), "title", "第一课：怎样读一本书",
                "intro", "章节简介", "content", content, "free", String.valueOf(free)).getLong("chapterId");
    }

    /** The detail screen opened on the chapter id, as the lists open it, once loaded. */
    public static ChapterDetailActivity open(long chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterDetailActivity.class).putExtra("key_id", chapterId);
        final ChapterDetailActivity page = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        // Loaded means the adapter holds at least one item; if it never does, await fails after 10
        // s.
        TestMentorApplication.await(() -> list(page).getAdapter().getItemCount() > 0);
        return page;
    }

    public static RecyclerView list(ChapterDetailActivity page) {
        // The cast assumes chapterdetail_recyclerview is a RecyclerView in the activity's layout.
        return (RecyclerView) page.findViewById(R.id.chapterdetail_recyclerview);
    }

    /**
     * The list row showing this text, or null. Each row is scrolled to within the list's own size
     * (not a taller one), so the screen's next layout pass keeps it on screen.
     */
    public static View row(ChapterDetailActivity page, String text) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Uses the list's current bounds, not a fixed size as DiscoverTests.scrollToRow does,
            // so this pass matches the one the activity's own layout will make and the row stays
            // where it was found.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (DiscoverTests.findText(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }
}
