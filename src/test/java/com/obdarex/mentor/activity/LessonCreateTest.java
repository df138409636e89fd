/*
 * Tests the lesson creation form, whose title, about and price rows each open a separate editor
 * for a result. edit performs that round trip by hand: it taps the row, builds the editor from the
 * recorded Intent, types the value and taps finish. When the editor finishes, edit delivers its
 * result back to the form with receiveResult. The tests then submit through title_right_text and
 * check one of three things: what /lesson/list returns, the popup tips read by tip, or that the
 * price keeps its point under a comma locale.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: create a lesson (cover upload, title, about and price editors, /lesson/add). */
@RunWith(RobolectricTestRunner.class)
public class LessonCreateTest {

    @Test
    public void newLessonUploadsCoverAddsLessonAndOpensItsPage() throws Exception {
        // logIn gives the token and uid used to list this mentor's lessons at the end.
        JSONObject me = LessonTests.logIn("13900070001");
        LessonCreateActivity create = open();

        MentorHomeManageTest.pick(create, R.id.iv_lesson_create_cover);
        assertEquals("Java入门", edit(create, R.id.lesson_create_title_layout, "Java入门"));
        edit(create, R.id.lesson_create_about_layout, "从零开始学习Java语言的基础知识与实践");
        // The price editor returns a float; edit turns 9.9f into the text "9.9".
        assertEquals("9.9", edit(create, R.id.lesson_create_price_layout, "9.9"));
        // The form shows the price with the currency sign and two decimals, 9.9 as ￥9.90.
        assertEquals("￥9.90", ((TextView) create.findViewById(R.id.et_lesson_create_price)).getText().toString());

        // Empties the started-activity queue, so the next Intent read after submit is the one
        // submit starts.
        while (shadowOf(create).getNextStartedActivity() != null) {
            // the picker and editor starts, already answered above
        }
        create.findViewById(R.id.title_right_text).performClick();
        // peek leaves the Intent in the queue for the next line to take.
        TestMentorApplication.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent home = shadowOf(create).getNextStartedActivity();
        assertEquals(LessonHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(create.isFinishing());

        JSONObject lesson = LessonTests.post(me.getString("token"), "/lesson/list", "mentorId", me.getString("uid"))
                .getJSONArray("lesson").getJSONObject(0);
        // The page is opened with the id the server gave the new lesson, the first in this
        // mentor's list.
        assertEquals(home.getLongExtra("key_lessonid", -1), lesson.getLong("id"));
        assertEquals("Java入门", lesson.getString("name"));
        assertEquals("9.90", lesson.getString("price"));
        assertTrue(lesson.getString("cover").startsWith("http"));
    }

    @Test
    public void priceKeepsItsPointOnADeviceThatWritesDecimalCommas() throws Exception {
        Locale given = Locale.getDefault();
        // Under the German locale numbers format with a decimal comma, so 9.9 could come out as
        // "9,90"; the test requires the point both on screen and in the saved price.
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONObject me = LessonTests.logIn("13900070003");
            LessonCreateActivity create = open();
            MentorHomeManageTest.pick(create, R.id.iv_lesson_create_cover);
            edit(create, R.id.lesson_create_title_layout, "Java进阶");
            edit(create, R.id.lesson_create_about_layout, "从入门走向进阶的Java语言知识与实践");
            edit(create, R.id.lesson_create_price_layout, "9.9");
            assertEquals("￥9.90", ((TextView) create.findViewById(R.id.et_lesson_create_price)).getText().toString());

            create.findViewById(R.id.title_right_text).performClick();
            // No page check here; the form finishing is enough to know the submit went through.
            TestMentorApplication.await(() -> create.isFinishing());
            JSONObject lesson = LessonTests.post(me.getString("token"), "/lesson/list", "mentorId", me.getString("uid"))
                    .getJSONArray("lesson").getJSONObject(0);
            assertEquals("9.90", lesson.getString("price"));
        } finally {
            // Restores the default locale so later tests in the same JVM do not format the German
            // way.
            Locale.setDefault(given);
        }
    }

    @Test
    public void editorsAndSubmitKeepTheInputLimits() throws Exception {
        LessonTests.logIn("13900070002");
        LessonCreateActivity create = open();

        // title 2-16, about 15-500, price 0.01-1000: the editors stay open on values outside
        assertNull(edit(create, R.id.lesson_create_title_layout, "J"));
        // This about text is shorter than the 15-character minimum.
        assertNull(edit(create, R.id.lesson_create_about_layout, "十四个字的简介不够长度的呀"));
        assertNull(edit(create, R.id.lesson_create_price_layout, "0"));
        // A refused price also raises the range tip as a popup.
        assertEquals("金额范围在0.01至1000.00之间", tip());
        assertNull(edit(create, R.id.lesson_create_price_layout, "1000.01"));
        // 1000 is the upper bound and is accepted; the float 1000.0 comes back from edit as
        // "1000".
        assertEquals("1000", edit(create, R.id.lesson_create_price_layout, "1000"));

        // the form checks the cover first, then the title
        create.findViewById(R.id.title_right_text).performClick();
        // Only the price was accepted above, so the cover check fires first, and after a cover is
        // picked the title check follows.
        assertEquals("专辑封面不能为空", tip());
        MentorHomeManageTest.pick(create, R.id.iv_lesson_create_cover);
        create.findViewById(R.id.title_right_text).performClick();
        assertEquals("专辑标题不能为空", tip());
        // Drains every started Intent; none may be the lesson page, since the form never became
        // valid.
        for (Intent started; (started = shadowOf(create).getNextStartedActivity()) != null; ) {
            assertFalse(LessonHomeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertFalse(create.isFinishing());
    }

    static LessonCreateActivity open() {
        return Robolectric.buildActivity(LessonCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonCreateActivity.class)).setup().get();
    }

    /**
     * Taps a row of the form, types the value into the editor it opens (TextInputActivity or
     * PriceInputActivity) and taps finish there. Returns what the editor gave back, or null when
     * it refused the value and stayed open.
     */
    static String edit(Activity form, int row, String value) {
        // The row's tap starts its editor for a result, which the shadow records instead of
        // launching.
        form.findViewById(row).performClick();
        // the form's taps are debounced until the main looper runs again
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Class<? extends Activity> cls;
        try {
            // The editor class is known only by name in the recorded Intent, so it is loaded by
            // reflection; a missing class becomes an assertion failure.
            cls = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity editor = Robolectric.buildActivity(cls, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_input)).setText(value);
        editor.findViewById(R.id.title_right_text).performClick();
        // An editor that refused the value stays open, and the caller gets null with the form
        // unchanged.
        if (!editor.isFinishing()) {
            return null;
        }
        Intent result = shadowOf(editor).getResultIntent();
        // Hands the editor's result code and data to the form the way onActivityResult would, so
        // the form shows the value.
        shadowOf(form).receiveResult(request.intent, shadowOf(editor).getResultCode(), result);
        // Price results are a float defaulting to -1 when absent: String.valueOf gives "9.9" or
        // "1000.0", and dropping a trailing ".0" turns the latter into "1000". Text editors return
        // their string unchanged.
        return editor instanceof PriceInputActivity ? String.valueOf(result.getFloatExtra("price_input_price", -1))
                .replaceAll("\\.0$", "") : result.getStringExtra("text_input_content");
    }

    static String tip() {
        // The tip is the most recent popup window shown, whose content view is a TextView.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
    }
}
