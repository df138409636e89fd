/*
 * Drives the app's chat features end to end. startApp waits until the app has taken its chat
 * address from the local Server's /config/commons. The open methods tap into the message tab and
 * start the activity each tap requested. The await methods poll the socket and sync state that the
 * app keeps. sendAs plays a second user by speaking the socket protocol over a raw TCP connection,
 * so the app receives a real incoming message. Call awaitConnected or awaitSynced after signing in
 * and before expecting messages.
 */
package com.obdarex.mentor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.message.MessageSyncManager;
import com.obdarex.mentor.core.socket.SocketClientManager;
import com.obdarex.mentor.core.socket.message.SocketHolder;
import com.obdarex.socket.SocketState;
import com.obdarex.socket.SocketCipher;
import com.obdarex.socket.packet.LoginPacket;
import com.obdarex.socket.packet.TextPacket;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The message screens, from the app's start: the main screen's message tab and its rows. */
public final class MessageTests {

    private MessageTests() {
    }

    /**
     * Starts the app and waits until it has its server addresses from /config/commons, which
     * the chat socket connects to once someone signs in.
     */
    public static QJMainNewActivity startApp() throws Exception {
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        // The address is read straight from the server, so the wait below can compare it with what
        // the app ought to end up holding.
        String host = LessonTests.post(null, "/config/commons").getString("chatServerUrl");
        TestMentorApplication.await(() -> host.equals(ServerConfig.getInstance().getSocketId()));
        return main;
    }

    /** The main screen with its message tab shown. */
    public static QJMainNewActivity openMessageTab() throws Exception {
        QJMainNewActivity main = startApp();
        AccountTests.tapTab(main, 2);
        return main;
    }

    /** Taps the view with this id on the message tab's header and starts the screen it opened. */
    public static Activity openFromHeader(QJMainNewActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        return startNext(main);
    }

    /** Taps the message tab's conversation row that shows this name and starts the screen it opened. */
    public static Activity openConversation(QJMainNewActivity main, String name) throws Exception {
        ListView list = main.findViewById(R.id.fragment_user_chat_listview);
        // Waits until the name shows, because the rows can arrive after the tab is shown.
        TestMentorApplication.await(() -> DiscoverTests.findText(list, name) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DiscoverTests.findText(list.getChildAt(i), name) != null) {
                // Child indexes count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition: with row 3 first on screen, child 1 is position 4.
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick calls the list's item click listener with the view, position
                // and id that a real tap would pass.
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return startNext(main);
            }
        }
        throw new AssertionError("no conversation " + name);
    }

    /**
     * Waits until the signed-in app's chat socket is logged in. The app tries the ports it last
     * read one after another, 3 s apart, before it reads the server addresses again, so the
     * clock is moved on while it is not connected.
     */
    public static void awaitConnected() {
        // Up to 40 rounds, each moving the looper clock on by 3 s and sleeping 250 ms of real
        // time: at most 120 s of app time and about 10 s of wall time.
        for (int i = 0; i < 40; i++) {
            // The state is read from the sticky SocketHolder event, so the latest posted state can
            // be seen without subscribing.
            SocketHolder holder = SocketClientManager.getInstance().getEventBus().getStickyEvent(SocketHolder.class);
            if (holder != null && holder.getSocket() == SocketState.SocketState_Connected) {
                return;
            }
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("chat socket not connected");
    }

    /** Waits until the signed-in app's message sync has caught up (HTTP pages done, socket live). */
    public static void awaitSynced() {
        awaitConnected();
        TestMentorApplication.await(() -> {
            try {
                // syncState is private, so it is read by reflection and compared by its string
                // form.
                Field state = MessageSyncManager.class.getDeclaredField("syncState");
                state.setAccessible(true);
                return "State_Synced".equals(String.valueOf(state.get(MessageSyncManager.getInstance())));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Another user's app: logs in on the stand-in's chat socket with this token, sends one text
     * message to the uid, and waits for the server's result. Returns the server's message id.
     */
    public static long sendAs(String token, String toUid, String text) throws Exception {
        JSONObject config = LessonTests.post(null, "/config/commons");
        try (Socket socket = new Socket(config.getString("chatServerUrl"), config.getInt("chatServerPort"))) {
            // Each blocking read gives up after 10 s with a SocketTimeoutException, so a silent
            // server ends the wait instead of hanging the test.
            socket.setSoTimeout(10000);
            LoginPacket login = new LoginPacket();
            login.setToken(token);
            login.setDevId("other-device");
            login.setDeviceType("MOBILE");
            login.setNetworkType("WIFI");
            socket.getOutputStream().write(login.encode());
            TextPacket command = new TextPacket();
            command.setMajor(2);
            command.setMinor(1);
            command.setText(new JSONObject().put("t", 1).put("v", 1).put("rid", 1).put("d", new JSONObject()
                    .put("type", 1).put("to_type", 5).put("to_id", toUid).put("gid", -1).put("ci", 1)
                    .put("content", text).put("forward", 0)).toString());
            // The command is written right after the login packet, without waiting for a reply to
            // the login.
            socket.getOutputStream().write(command.encode());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = 0;
                // Each frame starts with its length in 7-bit groups, lowest group first, where a
                // set high bit means another byte follows: bytes 0x96 0x01 give 0x16 + (1 << 7) =
                // 150.
                for (int shift = 0; ; shift += 7) {
                    int b = in.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                // Only frames whose first byte is 8 are decrypted. Other frames, and pushes with
                // any other "t", are skipped and the loop reads on.
                if (frame[0] == 8) {
                    byte[] body = SocketCipher.getInstance().decrypt(Arrays.copyOfRange(frame, 1, frame.length));
                    // The decrypted body's first two bytes come before the JSON text and are left
                    // out.
                    JSONObject push = new JSONObject(new String(body, 2, body.length - 2, "UTF-8"));
                    if (push.getInt("t") == 2) {
                        return push.getJSONObject("d").getLong("msg_seq");
                    }
                }
            }
        }
    }

    /**
     * Idles first so that the tap's startActivity has run. It then builds the requested activity
     * with that same intent and idles again to run what the activity's setup posted.
     */
    private static Activity startNext(Activity from) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }
}
