/*
 * Opens my lessons from the me page for a freshly logged-in account that has no lessons. The
 * create tile must show instead of the list and must start the lesson create screen. A lesson is
 * then added through LessonManager while the screen stays open, and the list must switch on, show
 * it, and open its lesson page on tap. The screen is never reopened, so the manager's add has to
 * reach the already open list.
 */
package com.obdarex.mentor.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.LessonCreateActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.message.LessonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: my lessons (SubActivity LESSONMANAGE), from the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class LessonManageTest {

    @Test
    public void myLessonsOfferCreateWhenEmptyThenListTheNewLesson() throws Exception {
        LessonTests.logIn("13900070021");
        SubActivity sub = (SubActivity) LessonTests.openFromMePage(R.id.user_info_lesson);
        View createTile = sub.findViewById(R.id.lesson_create_layout);
        RecyclerView list = sub.findViewById(R.id.lesson_list_recycler);
        TestMentorApplication.await(() -> createTile.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        createTile.performClick();
        // Runs posted main-thread tasks so the start caused by the click is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(LessonCreateActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());

        // a lesson added through the app goes to the server and the lesson cache, and the open list shows it
        LessonEntity lesson = new LessonEntity();
        lesson.setName("摄影基础");
        lesson.setAbout("从构图到用光的十五个字以上的摄影入门");
        lesson.setPrice("29.00");
        LessonManager.getInstance().addLesson(lesson);
        // Two children are expected: child 0 is a header row holding lesson_layout, and child 1 is
        // the new lesson, as the asserts below check.
        TestMentorApplication.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals(View.GONE, createTile.getVisibility());
        View row = list.getChildAt(1);
        assertEquals("摄影基础", ((TextView) row.findViewById(R.id.lesson_name)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.lesson_layout) != null);

        row.findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(sub).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), home.getComponent().getClassName());
        // Only a positive id is required, since the id is assigned when the lesson reaches the
        // server.
        assertTrue(home.getLongExtra("key_lessonid", -1) > 0);
    }
}
