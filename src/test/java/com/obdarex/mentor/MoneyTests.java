/*
 * Helpers for the payment tests. weChatAnswer waits for the activity that the payment client is
 * asked to start and brings it up. payAnswersPaid switches both the client side and the local
 * Server so that they answer payments as paid, or unpaid again. balance reads a user's balance
 * through the signed-in productions call.
 */
package com.obdarex.mentor;

import android.app.Activity;
import android.content.Intent;

import com.obdarex.share.platform.BaseShareManager;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the money tests: the WeChat client's answer page, whether pay answers paid, and a user's
 * balance at the server stand-in.
 */
public final class MoneyTests {

    private MoneyTests() {
    }

    /** Waits for the WeChat client to answer a request made from this activity and opens the page it answers on. */
    public static Activity weChatAnswer(Activity from) throws Exception {
        Intent[] answer = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; each poll takes one
        // started intent off the activity's record.
        TestMentorApplication.await(() -> (answer[0] = shadowOf(from).getNextStartedActivity()) != null);
        Activity page = Robolectric.buildActivity(Class.forName(answer[0].getComponent().getClassName())
                .asSubclass(Activity.class), answer[0]).setup().get();
        // This condition holds at once, so the call only runs the main looper one more time for
        // what the page's setup posted.
        TestMentorApplication.await(() -> true);
        return page;
    }

    /** Starts the app and lets the splash pass, so the app knows its server before a screen opens by Intent. */
    public static void appStarted() throws Exception {
        AppStart.next(AppStart.launch(), 3000);
    }

    /** Makes WeChat pay answer paid, at the client and at the server, or unpaid again. */
    public static void payAnswersPaid(boolean paid) {
        BaseShareManager.setPaidForTest(paid);
        TestMentorApplication.server.setPayAnswersPaid(paid);
    }

    public static double balance(String token) throws Exception {
        return LessonTests.post(token, "/account/pay/productions").getDouble("balance");
    }
}
