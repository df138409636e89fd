/*
 * Tests the notice screen, NoticeActivity. One test has a student subscribe through the API and
 * checks that the teacher's notice list shows it, opened from the message tab header. The other
 * opens the screen alone, as a push would, and checks that title back goes to the main screen.
 */
package com.obdarex.mentor.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: notices (NoticeActivity → MentorNoticeFragment, /unread/notice), from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void someoneSubscribingToMyLessonIsNoticed() throws Exception {
        AccountTests.signOut();     // whoever an earlier test left signed in
        // Both users are created on the server; only the teacher is signed in to the app later.
        String teacher = LessonTests.signUp("13900100021").getString("token");
        long lessonId = LessonTests.addLesson(teacher, "通知课", "0");
        String student = LessonTests.signUp("13900100022").getString("token");
        // The student gets a name so the notice row has a known name to find.
        LessonTests.post(student, "/user/update", "name", "丁同学");
        // Subscribing to the free lesson is the event that creates the teacher's notice.
        LessonTests.post(student, "/pay/lesson", "id", String.valueOf(lessonId));

        AccountTests.signIn("13900100021", "戊老师");
        NoticeActivity screen = (NoticeActivity) MessageTests.openFromHeader(MessageTests.openMessageTab(), R.id.notice_layout);
        View list = screen.findViewById(R.id.mentornotice_noticelist);
        // Notices load after a request, so the test waits for the student's name before checking
        // the other texts.
        TestMentorApplication.await(() -> DiscoverTests.findText(list, "丁同学") != null);
        assertNotNull(DiscoverTests.findText(list, "订阅了《通知课》"));
        assertNotNull(DiscoverTests.findText(list, screen.getString(R.string.notice_type_subscribe)));
        // Waits for the refresh spinner to stop, so no request is still running when the test
        // ends.
        TestMentorApplication.await(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.mentornotice_recycler_swipe)).isRefreshing());
    }

    @Test
    public void titleBackFromANoticeScreenOpenedAloneGoesToTheMainScreen() throws Exception {
        // as a push tap opens it: the only screen of its task
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // With no other screen under it, title back must start the main screen before finishing,
        // or the app would just close.
        screen.findViewById(R.id.title_left_content).performClick();
        assertEquals(QJMainNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
