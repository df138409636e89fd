/*
 * Drives search from the home title against the test server. openFromHome launches the app, taps
 * the title's right icon, checks that the started intent carries the SEARCH page type, and builds
 * a SubActivity from that intent. type fills the search box and fires the search editor action, as
 * the keyboard's search key would. One test checks that a shared word finds the mentor, the lesson
 * and the chapter, and that the mentor row opens his home page. The other checks the toasts for an
 * empty query and for a query with no results.
 */
package com.obdarex.mentor.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.activity.SubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: search from the home title (SubActivity SEARCH → SearchFragment, /search). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFindsMentorLessonAndChapterAndAMentorOpensHisPage() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160051");
        String token = mentor.getString("token");
        // The name and title set here make up the mentor row text, joined by a hyphen, that is
        // searched for below.
        LessonTests.post(token, "/mentor/my/home", "name", "寻踪老师", "title", "寻踪专栏");
        long lesson = LessonTests.addLesson(token, "寻踪专辑", "0");
        LessonTests.addChapter(token, lesson, "寻踪章节");

        SubActivity search = openFromHome();
        // The query is shared by the mentor's name and title, the lesson and the chapter, so one
        // search fills all three sections.
        type(search, "寻踪");
        View root = search.getWindow().getDecorView();
        TestMentorApplication.await(() -> DiscoverTests.findText(root, "寻踪专辑") != null);
        // Checked without waiting, so the chapter must already show once the lesson does.
        assertNotNull(DiscoverTests.findText(root, "寻踪章节"));

        View mentorRow = DiscoverTests.scrollToRow((RecyclerView) search.findViewById(R.id.search_mentorlist), "寻踪老师-寻踪专栏");
        mentorRow.performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(MentorHomeActivity.class.getName(), page.getComponent().getClassName());
        // The mentor id extra must equal the uid returned at sign-up.
        assertEquals(mentor.getString("uid"), page.getStringExtra("key_mentorid"));
    }

    @Test
    public void emptyQueryAndNoResultOnlyToast() throws Exception {
        SubActivity search = openFromHome();
        type(search, "");
        // Read without waiting, so an empty query must be rejected with its toast directly on the
        // editor action.
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        type(search, "谁也没写过的词");
        // A query with no results leaves all three section layouts hidden, and the toast is the
        // only feedback.
        TestMentorApplication.await(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.search_mentor_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_lesson_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_chapter_layout).getVisibility());
    }

    /** The app's start, then the search icon of the home tab's title. */
    static SubActivity openFromHome() throws Exception {
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        main.findViewById(R.id.title_right_content).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.PageType.SEARCH, intent.getSerializableExtra(SubActivity.TYPE_KEY));
        // setup drives the built activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    static void type(SubActivity search, String q) {
        EditText edit = (EditText) search.findViewById(R.id.search_edittext);
        edit.setText(q);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
