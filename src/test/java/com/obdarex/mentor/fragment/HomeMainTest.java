/*
 * Exercises the home tab of the main activity against the test server. A lesson created by a
 * freshly signed-up mentor must appear in the home list, and tapping its row must start the lesson
 * page with that lesson's id. Pulling to refresh must pick up a lesson created after the first
 * load. Both tests launch the app through AppStart, pass 3000 to AppStart.next, and cast the
 * result to the main activity.
 */
package com.obdarex.mentor.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the home tab (HomeMainFragment, /home/v2): lessons, refresh, a tap opens the lesson. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {

    @Test
    public void homeTabListsLessonsAndALessonOpensItsPage() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160041");
        long lessonId = LessonTests.addLesson(mentor.getString("token"), "首页里的专辑", "0");

        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.homemain_recyclerview);
        TestMentorApplication.await(() -> DiscoverTests.scrollToRow(list, "首页里的专辑") != null);
        View swipe = main.findViewById(R.id.homemain_recycler_swipe);
        // Layout check made once the list has loaded: the swipe layout must start exactly at the
        // title bar's bottom edge.
        assertEquals(((View) swipe.getParent()).findViewById(R.id.title_bar_layout).getBottom(), swipe.getTop());

        DiscoverTests.scrollToRow(list, "首页里的专辑").performClick();
        Intent lesson = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), lesson.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison with the id that addLesson
        // returned.
        assertEquals(lessonId, lesson.getLongExtra("key_lessonid", -1));
    }

    @Test
    public void pullToRefreshShowsALessonAddedAfterTheFirstLoad() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160042");
        LessonTests.addLesson(mentor.getString("token"), "先有的专辑", "0");
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.homemain_recyclerview);
        SwipeRefreshLoadLayout swipe = (SwipeRefreshLoadLayout) main.findViewById(R.id.homemain_recycler_swipe);
        // Waiting until refreshing stops ensures the first load is over, so the lesson added next
        // can only arrive through the refresh started below.
        TestMentorApplication.await(() -> DiscoverTests.scrollToRow(list, "先有的专辑") != null && !swipe.isRefreshing());

        LessonTests.addLesson(mentor.getString("token"), "后加的专辑", "0");
        swipe.autoRefresh();
        TestMentorApplication.await(() -> DiscoverTests.scrollToRow(list, "后加的专辑") != null);
    }
}
