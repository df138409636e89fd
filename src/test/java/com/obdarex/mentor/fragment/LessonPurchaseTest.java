/*
 * Buys another mentor's priced lesson from its lesson page, by balance and by WeChat pay, and
 * checks the page, the toasts and the server. open builds the page for a lesson id and waits for
 * its price to show. openSheet taps the price and waits for the purchase fragment's dialog to list
 * the pay methods, and tap and shown find a method by its visible text in that dialog. A bought
 * lesson hides its price, so the price turning GONE is the sign of a purchase.
 * MoneyTests.payAnswersPaid sets how the pay client answers and is reset after every test.
 */
package com.obdarex.mentor.fragment;

import android.content.Intent;
import android.view.View;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MoneyTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.activity.BalanceActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: buying a lesson from its page, by balance or by WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class LessonPurchaseTest {

    /**
     * Resetting the answer keeps a test that turned paid answers on from making a later test's
     * WeChat pay succeed.
     */
    @After
    public void payUnpaidAgain() {
        MoneyTests.payAnswersPaid(false);
    }

    @Test
    public void balancePayBuysTheLessonAndThePageDropsItsPrice() throws Exception {
        long lessonId = lesson("13911000001", "19.9");
        JSONObject buyer = LessonTests.logIn("13911000002");
        // A credit of 50 leaves 30.1 after paying 19.9, the balance asserted at the end.
        TestMentorApplication.server.credit(buyer.getString("uid"), 50);

        LessonHomeActivity page = open(lessonId);
        LessonPurchaseFragment sheet = openSheet(page);
        tap(sheet, "余额支付");

        TestMentorApplication.await(() -> page.findViewById(R.id.lesson_home_price).getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("支付成功")); // a screen left open by an earlier test may toast after it
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
        assertEquals(30.1, MoneyTests.balance(buyer.getString("token")), 0.001);
    }

    @Test
    public void weChatPayBuysOnlyWhenTheClientAnswersPaid() throws Exception {
        long lessonId = lesson("13911000003", "9.9");
        String token = LessonTests.logIn("13911000004").getString("token");
        LessonHomeActivity page = open(lessonId);
        LessonPurchaseFragment sheet = openSheet(page);

        tap(sheet, "微信支付");
        // With paid answers off, the answer arrives through WXPayEntryActivity, but the sheet
        // stays open and the server still denies permission.
        assertTrue(MoneyTests.weChatAnswer(page) instanceof WXPayEntryActivity);
        assertTrue(sheet.getDialog().isShowing());
        assertFalse(LessonTests.post(token, "/lesson/detail", "id", String.valueOf(lessonId))
                .getJSONObject("lesson").getBoolean("permission"));

        // With paid answers on, the second attempt must hide the price and grant permission on the
        // server.
        MoneyTests.payAnswersPaid(true);
        tap(sheet, "微信支付");
        MoneyTests.weChatAnswer(page);
        TestMentorApplication.await(() -> page.findViewById(R.id.lesson_home_price).getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("支付成功")); // a screen left open by an earlier test may toast after it
        assertTrue(LessonTests.post(token, "/lesson/detail", "id", String.valueOf(lessonId))
                .getJSONObject("lesson").getBoolean("permission"));
    }

    @Test
    public void tooLittleBalanceOffersToRecharge() throws Exception {
        long lessonId = lesson("13911000005", "19.9");
        String token = LessonTests.logIn("13911000006").getString("token");
        LessonHomeActivity page = open(lessonId);
        LessonPurchaseFragment sheet = openSheet(page);

        tap(sheet, "余额支付");
        // The new buyer's balance is 0, which cannot cover 19.9, so the sheet offers to recharge
        // instead of paying.
        TestMentorApplication.await(() -> shown(sheet, "去充值") != null);
        shown(sheet, "去充值").performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lesson_home_price).getVisibility());
        // The refused payment leaves the price visible and the balance untouched at 0.
        assertEquals(0, MoneyTests.balance(token), 0.001);
    }

    /** A priced lesson of another mentor; returns its id. */
    private static long lesson(String mentorMobile, String price) throws Exception {
        // The mentor's mobile number is appended to the title, so each test's lesson name is
        // distinct.
        return LessonTests.addLesson(LessonTests.signUp(mentorMobile).getString("token"), "代数入门" + mentorMobile, price);
    }

    private static LessonHomeActivity open(long lessonId) throws Exception {
        MoneyTests.appStarted();
        LessonHomeActivity page = Robolectric.buildActivity(LessonHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonHomeActivity.class).putExtra("key_lessonid", lessonId))
                .setup().get();
        // Returns only after the price shows, which openSheet needs because it taps that price.
        TestMentorApplication.await(() -> page.findViewById(R.id.lesson_home_price).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Taps the price and waits for the pay methods. */
    private static LessonPurchaseFragment openSheet(LessonHomeActivity page) {
        page.findViewById(R.id.lesson_home_price).performClick();
        // Waits in two stages: first for the fragment to be added under its tag, then in the next
        // wait for its dialog to list the methods.
        TestMentorApplication.await(() -> page.getSupportFragmentManager().findFragmentByTag("LessonPurchaseFragment") != null);
        LessonPurchaseFragment sheet = (LessonPurchaseFragment) page.getSupportFragmentManager().findFragmentByTag("LessonPurchaseFragment");
        TestMentorApplication.await(() -> shown(sheet, "微信支付") != null);
        return sheet;
    }

    private static void tap(LessonPurchaseFragment sheet, String method) {
        shown(sheet, method).performClick();
    }

    private static View shown(LessonPurchaseFragment sheet, String text) {
        // Returns null while the fragment has no dialog yet, so await can poll until it appears.
        // The search covers the dialog window's whole decor view.
        return sheet.getDialog() == null ? null : DiscoverTests.findText(sheet.getDialog().getWindow().getDecorView(), text);
    }
}
