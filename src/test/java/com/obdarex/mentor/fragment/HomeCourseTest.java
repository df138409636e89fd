/*
 * Drives the main activity's courses tab as a signed-in mentor against the test server. It checks
 * that the pager has a learn page and a teach page with teach selected, and that the teach page
 * lists and refreshes the mentor's lessons. It checks that the tab arrow ends under the teach
 * title, and that publishing goes through a guide and an agreement dialog to the chapter editor.
 * The teach page sits in a child fragment manager, so find walks the whole fragment tree to reach
 * it. Each step waits for the UI state the step before it produced.
 */
package com.obdarex.mentor.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the courses tab shows a mentor the learn and teach pages, his own lessons and the publish entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTest {

    /**
     * Returns the first fragment of the given type in pre-order, or null when none matches. Each
     * fragment is tested before its children, and the search only moves on to the next sibling
     * once that fragment's whole subtree has no match.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void mentorSeesLearnAndTeachTabsHisLessonsAndThePublishEntry() throws Exception {
        // The lesson is added before the app starts, so the teach page's first load already
        // contains it.
        String token = LessonTests.signUp("13900150001").getString("token");
        LessonTests.addLesson(token, "我教的专辑", "0");
        QJMainNewActivity main = MessageTests.startApp();
        // Signs in with the same mobile number used at sign-up, so the lesson added above belongs
        // to the signed-in account.
        AccountTests.signIn("13900150001", "癸老师");
        // the account learns it is a mentor's from the config request that the sign-in starts
        TestMentorApplication.await(() -> LoginUserDataSource.getInstance().getAccountCopy().isMentor);

        // Index 1 is the courses tab, which holds the teach title awaited next.
        AccountTests.tapTab(main, 1);
        TestMentorApplication.await(() -> main.findViewById(R.id.title_teach_text) != null
                && main.findViewById(R.id.title_teach_text).getVisibility() == View.VISIBLE);
        ViewPager pager = main.findViewById(R.id.course_pager);
        // Two pages, learn at index 0 and teach at index 1; a mentor lands on teach, as asserted
        // next.
        TestMentorApplication.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        TestMentorApplication.await(() -> DiscoverTests.findText(pager, "我教的专辑") != null);

        // Pulling the teach page down shows a lesson added meanwhile.
        CourseTeachFragment teach = (CourseTeachFragment) find(main.getSupportFragmentManager(), CourseTeachFragment.class);
        // The token is read from the account the app holds after sign-in, not from the sign-up
        // response.
        LessonTests.addLesson(LoginUserDataSource.getInstance().getAccountCopy().token, "后加的专辑", "0");
        ((SwipeRefreshLoadLayout) teach.getView().findViewById(R.id.recycler_swipe)).autoRefresh();
        TestMentorApplication.await(() -> DiscoverTests.findText(pager, "后加的专辑") != null);

        // Back on the teach tab, the arrow (its image matrix plus where its slide ends) lies under it.
        main.findViewById(R.id.title_learn_text).performClick();
        TestMentorApplication.await(() -> pager.getCurrentItem() == 0);
        // Waits past the switch to the learn page before clicking back to teach.
        Thread.sleep(600);
        main.findViewById(R.id.title_teach_text).performClick();
        TestMentorApplication.await(() -> pager.getCurrentItem() == 1);
        ImageView arrow = main.findViewById(R.id.tab_arrow);
        float[] matrix = new float[9];
        arrow.getImageMatrix().getValues(matrix);
        // The arrow's position is split between its image matrix and its slide animation. The
        // slide is restarted at time 0 and sampled at its full duration to get its final
        // translation, which is added to the matrix offset. For example, a matrix x of 0 plus a
        // slide ending at 64 dp must sum to dp2px(64), within half a pixel.
        Animation slide = arrow.getAnimation();
        slide.setStartTime(0);
        Transformation end = new Transformation();
        slide.getTransformation(slide.getDuration(), end);
        float[] moved = new float[9];
        end.getMatrix().getValues(moved);
        assertEquals(ResourceUtils.dp2px(64), matrix[Matrix.MTRANS_X] + moved[Matrix.MTRANS_X], 0.5f);

        // The first publish asks for the publisher agreement under a guide; accepted, it opens the editor.
        teach.getView().findViewById(R.id.publish_btn).performClick();
        // Both dialogs are looked up by tag in the teach fragment's child manager right after this
        // wait, so the click must already have added both of them.
        TestMentorApplication.await(() -> true);
        DialogFragment guide = (DialogFragment) teach.getChildFragmentManager().findFragmentByTag("PublishGuideDialogFragment");
        DialogFragment agreement = (DialogFragment) teach.getChildFragmentManager().findFragmentByTag("AgreementDialogFragment");
        // Tapping the guide's root closes it. The agreement dialog is then used, and its confirm
        // button stays disabled until the box is ticked.
        guide.getDialog().findViewById(R.id.guide_root_layout).performClick();
        TestMentorApplication.await(() -> guide.getDialog() == null || !guide.getDialog().isShowing());
        View confirm = agreement.getDialog().findViewById(R.id.agreement_confirm);
        assertFalse(confirm.isEnabled());
        agreement.getDialog().findViewById(R.id.agreement_box).performClick();
        TestMentorApplication.await(() -> confirm.isEnabled());
        confirm.performClick();
        TestMentorApplication.await(() -> true);
        // getNextStartedActivity takes the oldest recorded start, which here must be the chapter
        // editor opened by confirming.
        assertEquals(ChapterPublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
