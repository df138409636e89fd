/*
 * Drives the chat screen end to end under Robolectric. AccountTests signs users in and out, and
 * open builds ChatActivity straight from an Intent. send types text, taps send and waits until the
 * adapter holds that message with send state 0, a positive server sequence and a visible row. The
 * first test sends from one account, switches accounts and reopens the conversation from the
 * message tab to reply; the second feeds a finished recording to VoicePlayer and checks the
 * uploaded voice message. Both need the app started and the socket connected before the chat
 * screen opens, so the order of startApp, signIn and awaitConnected matters.
 */
package com.obdarex.mentor.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.adapter.ChatMessageAdapter;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.view.chat.ChatInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: chat (ChatActivity → ChatFragment) over the stand-in's socket, stored in the message database. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void twoUsersChatThroughTheStandIn() throws Exception {
        AccountTests.signOut();     // whoever an earlier test left signed in
        // the app starts (and fetches its server addresses) before anyone signs in
        MessageTests.startApp();
        // This first sign-in only registers the teacher and returns the id the student later chats
        // to; signing out right after lets the student become the current user.
        String teacher = AccountTests.signIn("13900100001", "甲老师");
        AccountTests.signOut();
        AccountTests.signIn("13900100002", "乙同学");
        // Waiting for the connection here means send's wait for a server acknowledgment starts
        // with the socket already up.
        MessageTests.awaitConnected();

        // the student writes from the chat screen, as the mentor page's chat button opens it
        ChatActivity chat = open(teacher, "甲老师");
        send(chat, "老师好");
        AccountTests.signOut();

        // the teacher finds the conversation on the message tab; the message came by the sync
        AccountTests.signIn("13900100001", "甲老师");
        MessageTests.awaitConnected();
        // The teacher never opened this chat, so a row under the student's name exists only
        // through the synced message, which the next line waits to see drawn.
        ChatActivity reply = (ChatActivity) MessageTests.openConversation(MessageTests.openMessageTab(), "乙同学");
        TestMentorApplication.await(() -> shown(reply, "老师好"));
        send(reply, "你好，欢迎");
        // no notification for messages of the chat on screen
        assertEquals(0, shadowOf((NotificationManager) reply.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aRecordedVoiceIsUploadedThenSent() throws Exception {
        AccountTests.signOut();     // whoever an earlier test left signed in
        MessageTests.startApp();
        // The friend is only registered, never signed in; its uid is the chat target and the name
        // given to open is only the label shown.
        String friend = LessonTests.signUp("13900100005").getString("uid");
        AccountTests.signIn("13900100004", "壬老师");
        MessageTests.awaitConnected();
        ChatActivity chat = open(friend, "癸同学");

        // the hold-to-talk button starts the recorder, which reports the finished file
        File voice = File.createTempFile("voice", ".amr");
        // The recorder is never really run, so any small file serves; its path is handed to
        // VoicePlayer below as if recording had ended.
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        ((ChatInputView) chat.findViewById(R.id.chat_input)).startRecord();
        // The 3 passed as duration is what the sent message must report as its sound length.
        VoicePlayer.getInstance().onRecordFinishedWithDuration(voice.getPath(), 3);

        // the file goes to the upload server first; the message then carries its remote url
        TestMentorApplication.await(() -> {
            List<JyMessage> list = messages(chat);
            // Exactly one message, acknowledged with state 0 and given a server sequence above 0,
            // is the sign that the upload and the send both completed.
            return list.size() == 1 && list.get(0).getMsgState() == 0 && list.get(0).getServerSeq() > 0;
        });
        JyMessage sent = messages(chat).get(0);
        assertEquals(4, sent.getMsgType());
        assertEquals(3, sent.getSoundLen());
        // The url the message carries comes from the upload server, not the local temp path.
        assertTrue(sent.getSoundUrl().startsWith("http"));
    }

    private static ChatActivity open(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_totype", 5).putExtra("key_toid", uid).putExtra("key_name", name)
                .putExtra("key_gid", -1L);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // An always-true condition makes this a single pass through TestMentorApplication.await
        // before the screen is handed back.
        TestMentorApplication.await(() -> true);
        return chat;
    }

    /** Types the text and taps send; waits until the server has acknowledged it (send state 0). */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edittext)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        // The wait reads the adapter's messages, the same list the screen draws, rather than the
        // database.
        TestMentorApplication.await(() -> {
            for (JyMessage m : messages(chat)) {
                if (text.equals(m.getContent()) && m.getMsgState() == 0 && m.getServerSeq() > 0) {
                    // Acknowledgment alone is not enough: the row must also be laid out and show
                    // the text, which shown forces.
                    return shown(chat, text);
                }
            }
            return false;
        });
        // Checks the row once more after the wait has returned.
        assertNotNull(DiscoverTests.findText(chat.findViewById(R.id.chat_recycler), text));
    }

    private static boolean shown(ChatActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        // A RecyclerView creates its row views only during layout, so measuring and laying it out
        // at a fixed 480 by 800 pixels lets findText reach rows that would otherwise never be
        // built.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return DiscoverTests.findText(list, text) != null;
    }

    private static List<JyMessage> messages(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        // Returns null when the screen has no recycler view; otherwise whatever the adapter's
        // getMessages returns.
        return list == null ? null : ((ChatMessageAdapter) list.getAdapter()).getMessages();
    }
}
