/*
 * Covers a mentor's public page, MentorHomeActivity, opened by "key_mentorid". The tests set up a
 * mentor on the test server, open the page through open, and find rows through itemOf, which
 * climbs from a text view to its tappable row. They check the profile, the lessons, visitor-only
 * entries, the lesson and chat intents, the share sheet and the unknown-mentor toast.
 */
package com.obdarex.mentor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.view.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: a mentor's page (/mentor/home): profile, lessons, share, chat. */
@RunWith(RobolectricTestRunner.class)
public class MentorHomeTest {

    @Test
    public void pageShowsProfileAndLessonsAndALessonOpensItsPageAndChatOpensWithTheMentor() throws Exception {
        // The app is signed in as a visitor. The mentor is created only on the server, so the page
        // is viewed by someone other than its owner.
        AccountTests.signIn("13900160003", "访客");
        JSONObject mentor = LessonTests.signUp("13900160001");
        // Fills in the column title, name, occupation and about text through the API that the
        // editor screen uses.
        LessonTests.post(mentor.getString("token"), "/mentor/my/home", "title", "王老师讲几何", "name", "王老师",
                "occupation", "数学老师", "about", "二十年初中数学教学经验，擅长几何");
        // The price is sent as "19.9", and the page shows it with two decimals as "19.90元".
        long lessonId = LessonTests.addLesson(mentor.getString("token"), "初中几何精讲", "19.9");

        MentorHomeActivity page = open(mentor.getString("uid"));
        View root = page.getWindow().getDecorView();
        // The lessons arrive after a request, so the test waits for the lesson title before
        // checking the rest.
        TestMentorApplication.await(() -> DiscoverTests.findText(root, "初中几何精讲") != null);
        assertEquals("王老师讲几何", ((TextView) page.findViewById(R.id.mentorhome_title_titlename)).getText().toString());
        assertNotNull(DiscoverTests.findText(root, "王老师"));
        // The album count shows the single lesson added above.
        assertNotNull(DiscoverTests.findText(root, "专辑 1"));
        assertNotNull(DiscoverTests.findText(root, "19.90元"));
        // a visitor gets no edit entry
        assertEquals(View.GONE, page.findViewById(R.id.mentorhome_title_edit).getVisibility());

        itemOf(DiscoverTests.findText(root, "初中几何精讲")).performClick();
        Intent lesson = shadowOf(page).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), lesson.getComponent().getClassName());
        // The -1 default makes a missing lesson id fail the test instead of matching by chance.
        assertEquals(lessonId, lesson.getLongExtra("key_lessonid", -1));

        // a visitor can chat with the mentor
        assertEquals(View.VISIBLE, page.findViewById(R.id.message_btn).getVisibility());
        page.findViewById(R.id.message_btn).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat is addressed to the mentor's uid and titled with the name set on the column, not
        // with the account's own name.
        assertEquals(mentor.getString("uid"), chat.getStringExtra("key_toid"));
        assertEquals("王老师", chat.getStringExtra("key_name"));
    }

    @Test
    public void moreOpensTheShareSheetOnceTheProfileIsLoaded() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160002");
        MentorHomeActivity page = open(mentor.getString("uid"));
        // The share sheet needs the loaded profile, so the test first waits until the list adapter
        // has rows.
        TestMentorApplication.await(() -> page.findViewById(R.id.mentorhome_recyclerview) != null
                && ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.mentorhome_recyclerview)).getAdapter().getItemCount() > 0);
        page.findViewById(R.id.mentorhome_title_setting).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void unknownMentorShowsTheServerMessage() throws Exception {
        // The uid belongs to no mentor, and the page shows the server's message as a toast.
        open("99999999");
        TestMentorApplication.await(() -> "导师不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    static MentorHomeActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorHomeActivity.class).putExtra("key_mentorid", uid);
        return Robolectric.buildActivity(MentorHomeActivity.class, intent).setup().get();
    }

    /** The tappable row around a text of a list item. */
    static View itemOf(View text) {
        // Walks up the parents until a view with the id item_layout is reached. The text must be
        // inside such a row; otherwise the walk reaches a non-View parent and the cast fails.
        View v = text;
        while (v.getId() != R.id.item_layout) {
            v = (View) v.getParent();
        }
        return v;
    }
}
