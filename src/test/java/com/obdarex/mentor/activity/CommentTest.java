/*
 * Sets up a received comment on the server through LessonTests: a teacher's lesson and chapter,
 * plus a student's comment posted on it. The teacher then signs in and opens the comments screen
 * from the message tab header. Tapping the comment's row must start ChapterDetailActivity for that
 * chapter.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: comments received (CommentActivity → MessageCommentFragment, /unread/comment), from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void aCommentOnMyChapterIsListedAndOpensTheChapter() throws Exception {
        String teacher = LessonTests.signUp("13900100011").getString("token");
        long lessonId = LessonTests.addLesson(teacher, "评论课", "0");
        long chapterId = LessonTests.addChapter(teacher, lessonId, "第一讲");
        String student = LessonTests.signUp("13900100012").getString("token");
        // The comment is posted with the student's token, so it reaches the teacher as a comment
        // received on their own chapter.
        LessonTests.post(student, "/chapter/comment", "chapterId", String.valueOf(chapterId), "content", "讲得真好");

        AccountTests.signIn("13900100011", "丙老师");
        CommentActivity screen = (CommentActivity) MessageTests.openFromHeader(MessageTests.openMessageTab(), R.id.comment_layout);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the wait repeats scrollToRow until a row with the
        // comment's text is bound.
        TestMentorApplication.await(() -> DiscoverTests.scrollToRow(list, "讲得真好") != null);

        // Scrolled to again because the wait only yields a boolean, not the row itself.
        View row = DiscoverTests.scrollToRow(list, "讲得真好");
        row.performClick();
        Intent chapter = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chapter);
        assertEquals(ChapterDetailActivity.class.getName(), chapter.getComponent().getClassName());
        // The chapter id travels as the long extra key_id; the default -1 would mean it was
        // missing.
        assertEquals(chapterId, chapter.getLongExtra("key_id", -1));
    }
}
