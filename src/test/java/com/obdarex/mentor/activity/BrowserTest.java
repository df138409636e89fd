/*
 * Drives BrowserActivity under Robolectric and fakes the WebView side with ShadowWebView: the page
 * history, the page-finished callback and the title callback. Each test first calls
 * BrowserActivity.start, then builds the activity from the intent that call queued on the
 * application. The first test checks the bottom bar's back, forward and reload buttons against the
 * WebView calls the shadow counts, then checks the back key against the title bar's back. The
 * second test hands a second start intent to the already created activity.
 */
package com.obdarex.mentor.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdarex.mentor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser: its bar walks the page history and reloads; back leaves from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void barWalksHistoryAndReloadsAndBackKeyStepsBackBeforeLeaving() throws Exception {
        BrowserActivity.start(RuntimeEnvironment.getApplication(), "example.com/a", 0, true);
        // Under Robolectric, start only records the intent; getNextStartedActivity pops it so its
        // extras reach the activity, and setup runs it through to resumed.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.browser_webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://example.com/a", shadow.getLastLoadedUrl());

        // the page loads, a link inside it opens another, which reports its own title
        shadow.pushEntryToHistory("http://example.com/a");
        // Two history entries with the index on the second make canGoBack true and canGoForward
        // false.
        shadow.pushEntryToHistory("http://example.com/b");
        // The button states are checked only after onPageFinished and the title callback, which
        // the activity receives through its own WebView clients.
        shadow.getWebViewClient().onPageFinished(web, "http://example.com/b");
        web.getWebChromeClient().onReceivedTitle(web, "第二页");
        assertEquals("第二页", ((TextView) browser.findViewById(R.id.title_middle_text)).getText().toString());
        assertTrue(browser.findViewById(R.id.browser_back).isEnabled());
        assertFalse(browser.findViewById(R.id.browser_forward).isEnabled());

        // After this click the buttons flip without a new onPageFinished, so the click itself
        // refreshes them.
        browser.findViewById(R.id.browser_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.findViewById(R.id.browser_back).isEnabled());
        assertTrue(browser.findViewById(R.id.browser_forward).isEnabled());
        browser.findViewById(R.id.browser_forward).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        browser.findViewById(R.id.browser_reflush).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // with a page behind, the back key goes back to it; the title bar's back leaves
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // The title bar's back finishes even though a page is still behind.
        browser.findViewById(R.id.title_left_content).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anAddressHandedToTheOpenBrowserIsLoadedWithItsTitle() throws Exception {
        BrowserActivity.start(RuntimeEnvironment.getApplication(), "example.com/a", 0, true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        // a banner hands the open browser another page, with the app's name as its title
        BrowserActivity.start(RuntimeEnvironment.getApplication(), "example.com/c", R.string.app_name, false);
        // newIntent delivers the intent to the existing instance, so the same activity must load
        // the new address rather than a fresh one.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BrowserActivity browser = controller.get();
        assertEquals("http://example.com/c", shadowOf((WebView) browser.findViewById(R.id.browser_webView)).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.app_name),
                ((TextView) browser.findViewById(R.id.title_middle_text)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.browser_bottom_bar).getVisibility());
    }
}
