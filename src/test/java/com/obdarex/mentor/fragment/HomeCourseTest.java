package com.obdarex.mentor.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.QJMainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 15: the courses tab shows a mentor the learn and teach pages, and the teach page his own lessons. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTest {

    @Test
    public void mentorSeesLearnAndTeachTabsAndHisOwnLessons() throws Exception {
        AccountTests.signOut();     // whoever an earlier test left signed in
        String token = LessonTests.signUp("13900150001").getString("token");
        LessonTests.addLesson(token, "我教的专辑", "0");
        QJMainNewActivity main = MessageTests.startApp();
        AccountTests.signIn("13900150001", "癸老师");

        AccountTests.tapTab(main, 1);
        TestMentorApplication.await(() -> main.findViewById(R.id.title_teach_text) != null
                && main.findViewById(R.id.title_teach_text).getVisibility() == View.VISIBLE);
        ViewPager pager = main.findViewById(R.id.course_pager);
        TestMentorApplication.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        TestMentorApplication.await(() -> DiscoverTests.findText(pager, "我教的专辑") != null);
        // Back to the home tab: the courses page leaves the screen, which later tests' logins would
        // otherwise re-lay out under a tab count it doesn't follow any more.
        AccountTests.tapTab(main, 0);
        TestMentorApplication.await(() -> main.findViewById(R.id.course_pager) == null);
    }
}
