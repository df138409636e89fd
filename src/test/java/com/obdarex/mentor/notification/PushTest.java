/*
 * Runs push end to end against the stub server. After the teacher signs in, the test waits until
 * the server's push-token map holds the teacher's uid. It then has a second account, made only
 * through the server API, message the teacher. It checks that exactly one notification appears,
 * with the sender's name, the text and a large icon. Last, a PushActivity is started directly with
 * a custom_content payload to check that it routes to CommentActivity. pushTokens reads the
 * server's private store by reflection and returns a copy made under the store's lock.
 */
package com.obdarex.mentor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MessageTests;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.CommentActivity;
import com.obdarex.mentor.activity.PushActivity;
import com.obdarex.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotification;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: push (PushManager2 with the Xinge stand-in), a notification for a new message, a tap routed by PushActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the large icon as a device would
public class PushTest {

    @Test
    public void tokenIsUploadedNewMessageIsNotifiedAndATapIsRouted() throws Exception {
        MessageTests.startApp();
        // signIn's result is the uid as decimal text; Long.valueOf turns it into the form the
        // token map stores as values.
        String teacher = AccountTests.signIn("13900100031", "己老师");
        // the push SDK's token reaches the server with the signed-in user
        TestMentorApplication.await(() -> pushTokens().containsValue(Long.valueOf(teacher)));
        MessageTests.awaitSynced();

        // The student exists only on the server side, so the app stays signed in as the teacher,
        // who is the receiving side.
        String student = LessonTests.signUp("13900100032").getString("token");
        // The name is set before sending because the expected notification text starts with the
        // sender's name.
        LessonTests.post(student, "/user/update", "name", "庚同学");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MessageTests.sendAs(student, teacher, "明天上课吗");
        // The message arrives asynchronously, so this waits until the manager holds exactly one
        // notification; get(0) below is then that one.
        TestMentorApplication.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The expected text has the form "name: message".
        assertEquals("庚同学: 明天上课吗", ((ShadowNotification) shadowOf(notification)).getContentText().toString());
        assertNotNull(notification.getLargeIcon());

        // a tap on a pushed "comment" notice (ctype 14001) opens the comments received
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("custom_content", "{\"ctype\":\"14001\"}");
        // setup() runs create, start, postCreate, resume and visible, so an intent started in any
        // of those steps is already queued when the shadow is read.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        assertEquals(CommentActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in's device tokens (token to uid), read from its store. */
    @SuppressWarnings("unchecked")
    private static Map<String, Long> pushTokens() {
        try {
            // Server's private field store is found by name, and its value's class is read at run
            // time, so only the names store and pushTokens tie this to the stub server's code.
            Field store = Server.class.getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(TestMentorApplication.server);
            Field tokens = s.getClass().getDeclaredField("pushTokens");
            tokens.setAccessible(true);
            // The copy is taken while holding the store's monitor, and the caller gets a HashMap
            // it can read without any lock.
            synchronized (s) {
                return new java.util.HashMap<String, Long>((Map<String, Long>) tokens.get(s));
            }
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once with IllegalStateException, instead of the
            // await polling a condition that can never come true.
            throw new IllegalStateException(e);
        }
    }
}
