/*
 * Robolectric tests of recharging the balance. Each test logs a user in through LessonTests, opens
 * the balance page and waits for its four product rows. It then taps a row's recharge button and
 * lets MoneyTests deliver the WeChat answer. The helpers money, products and operate read the
 * shown balance, the list and a row's button. MoneyTests.payAnswersPaid is global state shared by
 * both tests, so the @After hook puts it back to false whatever a test set.
 */
package com.obdarex.mentor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MoneyTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 33: recharging the balance with WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Runs after every test, so a test that switched paid answers on cannot leak them into the
     * next one.
     */
    @After
    public void payUnpaidAgain() {
        MoneyTests.payAnswersPaid(false);
    }

    @Test
    public void paidRechargeRaisesTheBalance() throws Exception {
        String token = LessonTests.logIn("13911002001").getString("token");
        BalanceActivity page = (BalanceActivity) LessonTests.openFromMePage(R.id.user_info_balance);
        // Waits for both the zero balance and the four rows, because tapping before the rows are
        // bound would find no child to click.
        TestMentorApplication.await(() -> "¥ 0.00".equals(money(page)) && products(page).getChildCount() == 4);
        assertTrue(DiscoverTests.findText(page.getWindow().getDecorView(), "30元") != null);

        // Set before the tap so the answer delivered by weChatAnswer counts as paid.
        MoneyTests.payAnswersPaid(true);
        // Row 1 is tapped. The balance afterwards must read 30.00, both on screen and from the
        // server, with a 0.001 tolerance for the double.
        operate(page, 1).performClick();
        MoneyTests.weChatAnswer(page);
        TestMentorApplication.await(() -> "¥ 30.00".equals(money(page)));
        assertEquals(30, MoneyTests.balance(token), 0.001);
    }

    @Test
    public void unpaidRechargeLeavesTheBalanceAndBackCloses() throws Exception {
        String token = LessonTests.logIn("13911002002").getString("token");
        // MoneyTests.appStarted is called first here, because this page is built directly instead
        // of being reached through the me page.
        MoneyTests.appStarted();
        BalanceActivity page = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TestMentorApplication.await(() -> products(page).getChildCount() == 4);

        operate(page, 0).performClick();
        // With paid answers off, the WeChat answer lands on WXPayEntryActivity, and neither the
        // shown balance nor the server balance moves from zero.
        assertTrue(MoneyTests.weChatAnswer(page) instanceof WXPayEntryActivity);
        assertEquals("¥ 0.00", money(page));
        assertEquals(0, MoneyTests.balance(token), 0.001);

        page.titleLayout.findViewById(R.id.title_left_content).performClick();
        assertTrue(page.isFinishing());
    }

    private static String money(BalanceActivity page) {
        return ((TextView) page.findViewById(R.id.balance_money_tv)).getText().toString();
    }

    private static ListView products(BalanceActivity page) {
        return (ListView) page.findViewById(R.id.balance_listview);
    }

    /** The recharge button of a product row (the adapter gives it the row's position as id). */
    private static View operate(BalanceActivity page, int row) {
        // Child 1 of the row is the button. Checking its id against the row makes a layout change
        // fail here rather than click the wrong view.
        View button = ((ViewGroup) products(page).getChildAt(row)).getChildAt(1);
        assertEquals(row, button.getId());
        return button;
    }
}
