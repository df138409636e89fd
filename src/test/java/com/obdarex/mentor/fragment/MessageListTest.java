/*
 * Checks the message centre end to end. A teacher signs in and syncs, then a newly signed-up
 * student sends him a message, and the message tab must list it with an unread count of 1 on both
 * its row and the tab badge. Opening the conversation must clear both counts. A long press on the
 * row then opens a popup whose delete entry removes the conversation. unread scans the laid-out
 * rows for a visible count.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: the message centre lists a conversation with its last message and unread count (also on
 * the message tab's badge), reading it clears the count, and its menu deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void aConversationIsListedReadAndDeletedByItsMenu() throws Exception {
        MessageTests.startApp();
        String teacher = AccountTests.signIn("13900100051", "辛老师");
        MessageTests.awaitSynced();
        String student = LessonTests.signUp("13900100052").getString("token");
        // The name set here is the one openConversation uses to find the row.
        LessonTests.post(student, "/user/update", "name", "壬同学");
        MessageTests.sendAs(student, teacher, "作业交了");

        QJMainNewActivity main = MessageTests.openMessageTab();
        ListView list = main.findViewById(R.id.fragment_user_chat_listview);
        TestMentorApplication.await(() -> DiscoverTests.findText(list, "作业交了") != null);
        // Tag 2 selects the message tab's item in the bottom navigation, and its item_num_text is
        // the badge.
        View badge = main.findViewById(R.id.navigate_layout).findViewWithTag(2).findViewById(R.id.item_num_text);
        TestMentorApplication.await(() -> badge.getVisibility() == View.VISIBLE && unread(list) != null);
        assertEquals("1", ((TextView) badge).getText().toString());
        assertEquals("1", unread(list).getText().toString());
        MessageTests.openConversation(main, "壬同学");
        TestMentorApplication.await(() -> unread(list) == null && badge.getVisibility() == View.GONE);

        // Only rows currently laid out are searched. The adapter position is the first visible
        // position plus the child index, so child 1 with first visible 3 gives position 4. The
        // long press is delivered by calling the listener directly.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (DiscoverTests.findText(row, "作业交了") != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            }
        }
        // The delete entry is clicked in the most recent popup window, which must be the one the
        // long press opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_delete).performClick();
        TestMentorApplication.await(() -> DiscoverTests.findText(list, "作业交了") == null);
    }

    /** The shown unread count of the list's rows, or null when none shows one. */
    private static TextView unread(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the count view give null and are skipped, and the first visible count
            // found is returned.
            TextView count = list.getChildAt(i).findViewById(R.id.conversation_unread_num_text);
            if (count != null && count.getVisibility() == View.VISIBLE) {
                return count;
            }
        }
        return null;
    }
}
