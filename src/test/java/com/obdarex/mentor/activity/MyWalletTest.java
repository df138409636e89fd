/*
 * Tests MyWalletActivity against the test server reached through TestMentorApplication. Users are
 * logged in, credited and, when needed, bound to WeChat by posting straight to the account
 * endpoints, and the wallet pages are then driven with clicks and text entry. Checks that depend
 * on a server reply poll a condition with TestMentorApplication.await, while page switches inside
 * the activity are flushed with ShadowLooper.idleMainLooper. Amounts on screen are compared with
 * money, which formats in the default locale at the moment of the call.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.MoneyTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.http.chapterpublish.PaymentManager;
import com.obdarex.mentor.core.http.chapterpublish.ResponseListener;
import com.obdarex.mentor.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: the wallet: balance, binding WeChat, withdrawing, the transactions page. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

    @Test
    public void withdrawAfterBindingWeChat() throws Exception {
        JSONObject me = LessonTests.logIn("13911001001");
        // The credit happens before the wallet opens, so the first balance it loads is already
        // 100.
        TestMentorApplication.server.credit(me.getString("uid"), 100);
        MyWalletActivity wallet = (MyWalletActivity) LessonTests.openFromMePage(R.id.user_info_wallet);
        TestMentorApplication.await(() -> money(100).equals(text(wallet, R.id.mywallet_main_money)));

        // The user is not bound yet, so withdrawing leads to the bind page first.
        wallet.findViewById(R.id.mywallet_main_tixian).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("绑定微信", text(wallet, R.id.title_middle_text));
        wallet.findViewById(R.id.mywallet_bind_weixin_btn).performClick();
        assertTrue(MoneyTests.weChatAnswer(wallet) instanceof WXEntryActivity);
        // Once binding is accepted, the withdraw page's amount field appears; that needs a server
        // round trip, hence await.
        TestMentorApplication.await(() -> wallet.findViewById(R.id.mywallet_tixian_edittext) != null);

        // 100 minus 30 must show as 70 both on screen and in the balance the server reports.
        withdraw(wallet, "30");
        wallet.findViewById(R.id.mywallet_tixiandetail_next).performClick();
        TestMentorApplication.await(() -> money(70).equals(text(wallet, R.id.mywallet_main_money)));
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("我的钱包", text(wallet, R.id.title_middle_text));
        assertEquals(70, MoneyTests.balance(me.getString("token")), 0.001);
    }

    @Test
    public void refusedBindStaysOnTheBindPageAfterWeChat() throws Exception {
        JSONObject me = LessonTests.logIn("13911001007");
        TestMentorApplication.server.credit(me.getString("uid"), 10);
        MoneyTests.appStarted();
        // The controller is kept so the wallet can be paused and resumed around the WeChat answer,
        // as when WeChat comes to the front.
        ActivityController<MyWalletActivity> page = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = page.get();
        TestMentorApplication.await(() -> money(10).equals(text(wallet, R.id.mywallet_main_money))
                && wallet.findViewById(R.id.mywallet_main_tixian).isEnabled());
        wallet.findViewById(R.id.mywallet_main_tixian).performClick();
        ShadowLooper.idleMainLooper();
        wallet.findViewById(R.id.mywallet_bind_weixin_btn).performClick();
        // Single-element arrays let the polling lambdas write results that the test reads
        // afterwards.
        Intent[] answer = new Intent[1];
        TestMentorApplication.await(() -> (answer[0] = shadowOf(wallet).getNextStartedActivity()) != null);

        // WeChat is in front and answers with a code that the server refuses.
        page.pause();
        boolean[] answered = new boolean[1];
        // The listener only marks when PaymentManager has delivered the response; it is removed
        // right after because the manager is a shared instance that outlives this test.
        ResponseListener seen = response -> answered[0] = true;
        PaymentManager.getInstance().addListener(seen);
        // The answer intent gains a code extra and is opened in WXEntryActivity, which forwards it
        // to PaymentManager.
        Robolectric.buildActivity(WXEntryActivity.class, answer[0].putExtra("wx_resp_code", "")).setup();
        TestMentorApplication.await(() -> answered[0]);
        PaymentManager.getInstance().removeListener(seen);
        // Resume, then flush the looper, so any handling the wallet does on resume runs before the
        // bind page and toast are checked.
        page.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("绑定微信", text(wallet, R.id.title_middle_text));
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountMustBeAtLeastOneYuanAndWithinTheBalance() throws Exception {
        boundUserWith("13911001002", 10);
        MyWalletActivity wallet = open(10);
        wallet.findViewById(R.id.mywallet_main_tixian).performClick();
        ShadowLooper.idleMainLooper();
        EditText amount = (EditText) wallet.findViewById(R.id.mywallet_tixian_edittext);
        TextView next = (TextView) wallet.findViewById(R.id.mywallet_tixian_next);

        // Validation runs on each text change: the toast and the disabled next button appear
        // without any click.
        amount.setText("0.5");
        assertEquals("提现金额最少1元", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isEnabled());
        // The IME next action must not open the details page either while the amount is invalid.
        amount.onEditorAction(EditorInfo.IME_ACTION_NEXT);     // the keyboard's next key is no way around it
        ShadowLooper.idleMainLooper();
        assertNull(wallet.findViewById(R.id.mywallet_tixiandetail_next));
        // Above the balance of 10, the field is also cleared, as the empty-text assertion shows.
        amount.setText("10.01");
        assertEquals("提现金额超过账户余额", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
        assertFalse(next.isEnabled());
        // 9.999 is at least 1 and not above 10, so it is accepted as typed.
        amount.setText("9.999");
        assertTrue(next.isEnabled());
        amount.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ShadowLooper.idleMainLooper();
        assertNotNull(wallet.findViewById(R.id.mywallet_tixiandetail_next));
    }

    @Test
    public void amountIsAcceptedWhereTheDecimalMarkIsAComma() throws Exception {
        Locale given = Locale.getDefault();
        // Locale.GERMANY uses a comma as its decimal mark; money also formats with it, so open(10)
        // expects the German currency text.
        Locale.setDefault(Locale.GERMANY);
        try {
            boundUserWith("13911001006", 10);
            MyWalletActivity wallet = open(10);
            wallet.findViewById(R.id.mywallet_main_tixian).performClick();
            ShadowLooper.idleMainLooper();
            EditText amount = (EditText) wallet.findViewById(R.id.mywallet_tixian_edittext);

            amount.setText("5");
            assertEquals("5", amount.getText().toString());
            assertTrue(wallet.findViewById(R.id.mywallet_tixian_next).isEnabled());
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(given);
        }
    }

    @Test
    public void refusedWithdrawalShowsTheReason() throws Exception {
        String token = boundUserWith("13911001003", 10);
        MyWalletActivity wallet = open(10);
        wallet.findViewById(R.id.mywallet_main_tixian).performClick();
        // The details page is opened first, then three draws of 1 are posted straight to the
        // server; after them the server refuses the confirmation with the daily-limit toast.
        withdraw(wallet, "5");
        for (int i = 0; i < 3; i++) {
            LessonTests.post(token, "/account/kinspay/draw", "money", "1");
        }
        wallet.findViewById(R.id.mywallet_tixiandetail_next).performClick();
        TestMentorApplication.await(() -> "今日提现次数已用完".equals(ShadowToast.getTextOfLatestToast()));

        String other = boundUserWith("13911001004", 10);
        MyWalletActivity otherWallet = open(10);
        otherWallet.findViewById(R.id.mywallet_main_tixian).performClick();
        // Details are matched for 10; a direct draw of 5 then leaves 5, so confirming 10 is
        // refused for insufficient balance and the balance stays at 5.
        withdraw(otherWallet, "10");
        LessonTests.post(other, "/account/kinspay/draw", "money", "5");
        otherWallet.findViewById(R.id.mywallet_tixiandetail_next).performClick();
        TestMentorApplication.await(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, MoneyTests.balance(other), 0.001);
    }

    @Test
    public void transactionsPageShowsTheUsersWithdrawalAndClosesOnTheFinishLink() throws Exception {
        String token = boundUserWith("13911001005", 10);
        // The draw's transNum is kept to find this withdrawal on the transactions page; 10 minus 3
        // gives the 7 the wallet must show.
        String withdrawal = LessonTests.post(token, "/account/kinspay/draw", "money", "3").getString("transNum");
        MyWalletActivity wallet = open(7);
        wallet.findViewById(R.id.mywallet_main_detail).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("收支明细", text(wallet, R.id.title_middle_text));
        WebView page = (WebView) wallet.findViewById(R.id.browser_webView);
        // The shadow does not fetch pages, so the loaded URL is read directly; the \A delimiter
        // makes Scanner return the whole stream as one token.
        String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains(withdrawal) && html.contains("审核中"));

        // The finish link is fed to the page's WebViewClient as if the page had navigated to it;
        // it must close the transactions view and return to the wallet.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qinjianluckykinspay://finish");
        ShadowLooper.idleMainLooper();
        assertNull(wallet.findViewById(R.id.browser_webView));
        assertEquals("我的钱包", text(wallet, R.id.title_middle_text));
    }

    /** Signs a user up with WeChat bound and this balance; returns the token. */
    private static String boundUserWith(String mobile, double yuan) throws Exception {
        JSONObject me = LessonTests.logIn(mobile);
        // Binding is posted directly with a code built from the mobile, so the wallet opens
        // already bound and skips the bind page.
        LessonTests.post(me.getString("token"), "/account/kinspay/bind", "code", "wx-" + mobile);
        TestMentorApplication.server.credit(me.getString("uid"), yuan);
        return me.getString("token");
    }

    /** The wallet of the logged-in user, once it shows this balance. */
    private static MyWalletActivity open(double yuan) throws Exception {
        // Waits for both the balance and an enabled withdraw button, so callers can click the
        // button right away.
        MoneyTests.appStarted();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TestMentorApplication.await(() -> money(yuan).equals(text(wallet, R.id.mywallet_main_money))
                && wallet.findViewById(R.id.mywallet_main_tixian).isEnabled());
        return wallet;
    }

    /** On the withdraw page: enters the amount and goes on to the details the server matched. */
    private static void withdraw(MyWalletActivity wallet, String amount) {
        // The withdraw page may still be switching in after the click, so this waits for the
        // amount field.
        TestMentorApplication.await(() -> wallet.findViewById(R.id.mywallet_tixian_edittext) != null);
        ((EditText) wallet.findViewById(R.id.mywallet_tixian_edittext)).setText(amount);
        wallet.findViewById(R.id.mywallet_tixian_next).performClick();
        double yuan = Double.parseDouble(amount);
        // The details page shows the amount the server matched; for example, "30" parses to 30.0,
        // and money(30.0) must equal the money1 text.
        TestMentorApplication.await(() -> money(yuan).equals(text(wallet, R.id.mywallet_tixiandetail_money1)));
    }

    private static String money(double yuan) {
        return NumberFormat.getCurrencyInstance().format(yuan);
    }

    private static String text(MyWalletActivity wallet, int id) {
        TextView view = (TextView) wallet.findViewById(id);
        // Returns null when the view is absent, so await conditions can be polled before a page
        // exists.
        return view == null ? null : view.getText().toString();
    }
}
