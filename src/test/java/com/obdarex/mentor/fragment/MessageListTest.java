package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.ListView;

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

import static org.robolectric.Shadows.shadowOf;

/** Job 28: the message centre lists a conversation with its last message, and its menu deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void aConversationIsListedAndItsMenuDeletesIt() throws Exception {
        MessageTests.startApp();
        String teacher = AccountTests.signIn("13900100051", "辛老师");
        MessageTests.awaitSynced();
        String student = LessonTests.signUp("13900100052").getString("token");
        LessonTests.post(student, "/user/update", "name", "壬同学");
        MessageTests.sendAs(student, teacher, "作业交了");

        QJMainNewActivity main = MessageTests.openMessageTab();
        ListView list = main.findViewById(R.id.fragment_user_chat_listview);
        TestMentorApplication.await(() -> DiscoverTests.findText(list, "作业交了") != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (DiscoverTests.findText(row, "作业交了") != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_delete).performClick();
        TestMentorApplication.await(() -> DiscoverTests.findText(list, "作业交了") == null);
    }
}
