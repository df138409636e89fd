/*
 * Builds a channel on the test server by signing up a mentor, adding a lesson and adding two
 * chapters to it. It then opens RecommendActivity with the channel id, a title-bar colour and a
 * title in the intent. The title and colour must come straight from those extras. The chapter list
 * arrives asynchronously, so the test waits for a title to appear before it taps a row. Tapping a
 * row must start ChapterDetailActivity with that chapter's id.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a channel's chapter list (RecommendActivity → RecommendFragment); a channel is a lesson. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void channelListsItsChaptersUnderItsTitleAndOpensOne() throws Exception {
        JSONObject mentor = LessonTests.signUp("13900160031");
        // The returned lesson id is what the page receives as "key_channel".
        long channel = LessonTests.addLesson(mentor.getString("token"), "频道专辑", "0");
        LessonTests.addChapter(mentor.getString("token"), channel, "第一章 开篇");
        // Only the later chapter's id is kept, because that is the row the test opens.
        long second = LessonTests.addChapter(mentor.getString("token"), channel, "第二章 深入");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .putExtra("key_channel", channel).putExtra("key_color", Color.RED).putExtra("key_recommend_title", "精选频道");
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals("精选频道", ((TextView) page.findViewById(R.id.title_middle_text)).getText().toString());
        // The cast requires the bar's background to be a plain ColorDrawable set from the
        // "key_color" extra.
        assertEquals(Color.RED, ((ColorDrawable) page.findViewById(R.id.title_bar_layout).getBackground()).getColor());

        // The rows are filled after a server response, so the later chapter is polled for first,
        // and once it is there the earlier one is checked directly.
        TestMentorApplication.await(() -> DiscoverTests.findText(root, "第二章 深入") != null);
        assertNotNull(DiscoverTests.findText(root, "第一章 开篇"));

        ((View) DiscoverTests.findText(root, "第二章 深入").getParent().getParent()).performClick();
        Intent chapter = shadowOf(page).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), chapter.getComponent().getClassName());
        // The default of -1 makes a missing "key_id" extra fail the comparison.
        assertEquals(second, chapter.getLongExtra("key_id", -1));
    }
}
