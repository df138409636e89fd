/*
 * Tests MentorPayListActivity, opened by mentor uid with "key_num" for the title count. The tests
 * set up priced and free lessons through the API, wait for the list to load, and check that only
 * priced lessons show, that a row opens LessonHomeActivity, and that a pull to refresh picks up a
 * lesson added after the first load.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a mentor's paid content (MentorPayListActivity → MentorPayListFragment). */
@RunWith(RobolectricTestRunner.class)
public class MentorPayListTest {

    @Test
    public void listsOnlyThePricedLessonsAndOpensOne() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160021");
        long paid = LessonTests.addLesson(mentor.getString("token"), "付费专辑甲", "9.9");
        // A price of "0" makes this lesson free, so the list must leave it out.
        LessonTests.addLesson(mentor.getString("token"), "免费专辑乙", "0");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorPayListActivity.class)
                .putExtra("key_mentorid", mentor.getString("uid")).putExtra("key_num", 1);
        MentorPayListActivity list = Robolectric.buildActivity(MentorPayListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        assertEquals("付费内容（1）", ((TextView) list.findViewById(R.id.title_middle_text)).getText().toString());

        TestMentorApplication.await(() -> DiscoverTests.findText(root, "付费专辑甲") != null);
        // Exactly one row shows that the free lesson was filtered out, not just placed further
        // down.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.mentorhome_recyclerview)).getAdapter().getItemCount());
        assertNull(DiscoverTests.findText(root, "免费专辑乙"));

        MentorHomeTest.itemOf(DiscoverTests.findText(root, "付费专辑甲")).performClick();
        Intent lesson = shadowOf(list).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(paid, lesson.getLongExtra("key_lessonid", -1));
    }

    @Test
    public void pullToRefreshShowsALessonAddedMeanwhile() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160022");
        LessonTests.addLesson(mentor.getString("token"), "旧专辑", "5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorPayListActivity.class)
                .putExtra("key_mentorid", mentor.getString("uid")).putExtra("key_num", 1);
        MentorPayListActivity list = Robolectric.buildActivity(MentorPayListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mentorhome_recyclerview);
        SwipeRefreshLoadLayout swipe = (SwipeRefreshLoadLayout) list.findViewById(R.id.mentorhome_recycler_swipe);
        // The first load must finish before the second lesson is added; otherwise that load could
        // already include it.
        TestMentorApplication.await(() -> rows.getAdapter().getItemCount() == 1);

        LessonTests.addLesson(mentor.getString("token"), "新开专辑", "5");
        // autoRefresh starts the same reload a pull does. The test waits for both the new row and
        // the spinner to stop, so no refresh is still running when it ends.
        swipe.autoRefresh();
        TestMentorApplication.await(() -> rows.getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
    }
}
