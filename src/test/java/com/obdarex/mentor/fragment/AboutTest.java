/*
 * Drives the about page, opened as SubActivity with PageType.ABOUT, against the test server: the
 * version text, the website and terms links, and the upgrade flow. server.offerUpgrade sets the
 * offer the server returns, and withdrawUpgrade resets it after each test. checkForUpgrade taps
 * the version row and waits for an UpgradeDialog. runDownload takes the service start that the
 * upgrade button queued and runs UpgradeService with it. Both download tests pre-write half of the
 * package to the file UpgradeManager uses, one intact and one with a flipped bit. They then check
 * that the intact half is completed and installed, and that the damaged one is deleted with no
 * install.
 */
package com.obdarex.mentor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.BrowserActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.upgrade.UpgradeManager;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.core.upgrade.UpgradeService;
import com.obdarex.mentor.dialog.UpgradeDialog;
import com.obdarex.mentor.util.WebUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static com.obdarex.mentor.TestMentorApplication.await;
import static com.obdarex.mentor.TestMentorApplication.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: SubActivity ABOUT (settings' about entry): version, website, terms, upgrade check and download. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void withdrawUpgrade() {
        // An offer for the installed version code (1) is no upgrade.
        server.offerUpgrade(1, "1.0", "", 1, new byte[1]);
    }

    private static SubActivity openAbout() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(SubActivity.TYPE_KEY, SubActivity.PageType.ABOUT);
        // Only the ABOUT page type is set, so SubActivity decides which content to show from that
        // extra.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Lets the config request that every screen sends at its start come back first.
        Thread.sleep(600);
        await(() -> true);
        return sub;
    }

    private static UpgradeDialog checkForUpgrade(SubActivity sub) {
        sub.findViewById(R.id.about_version).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    private static byte[] apk() {
        byte[] bytes = new byte[40000];
        // A fixed seed of 7 yields the same 40000 bytes on every call, so the copy the server
        // offers and the copy the test expects are identical.
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    /** The download the dialog's upgrade button asks UpgradeService for, run to its end. */
    private static void runDownload() {
        // The upgrade button starts the service through the application, so its intent is read
        // from the application's queue rather than from the activity's.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
        // The service is built and given one start command directly, with flags 0 and start id 1.
        Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void showsVersionOpensWebsiteAndTermsAndSaysNewestWithoutAnOffer() throws Exception {
        SubActivity sub = openAbout();
        // The app name and the version name "1.0" are joined with no separator.
        assertEquals(sub.getString(R.string.app_name) + "1.0", ((TextView) sub.findViewById(R.id.about_nowcurrent)).getText().toString());

        sub.findViewById(R.id.official_layout).performClick();
        Intent site = shadowOf(sub).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), site.getComponent().getClassName());
        // The website link opens BrowserActivity with the URL from WebUrls under
        // "key_browser_path".
        assertEquals(WebUrls.websiteUrl, site.getStringExtra("key_browser_path"));
        Thread.sleep(600);
        sub.findViewById(R.id.deal_layout).performClick();
        assertEquals(WebUrls.tosUrl, shadowOf(sub).getNextStartedActivity().getStringExtra("key_browser_path"));

        Thread.sleep(600);
        sub.findViewById(R.id.about_version).performClick();
        // With no newer offer, the tap produces a toast and no UpgradeDialog.
        await(() -> sub.getString(R.string.update_is_newest).equals(ShadowToast.getTextOfLatestToast()));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof UpgradeDialog);
    }

    @Test
    public void offeredUpgradeIsDownloadedResumingWithRangeCheckedAndInstalled() throws Exception {
        byte[] apk = apk();
        server.offerUpgrade(2, "2.0", "修复问题", 1, apk);
        SubActivity sub = openAbout();
        UpgradeDialog dialog = checkForUpgrade(sub);

        // Half of the package is already on disk from an interrupted download.
        File file = UpgradeManager.getInstance(UpgradeManager2.getInstance().readCachedParams()).getApkFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 40000 / 2 = 20000 bytes are written, so the download has to continue from byte
            // 20000.
            out.write(apk, 0, apk.length / 2);
        }
        dialog.getUpgradeButton().performClick();
        runDownload();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The finished file must equal the whole package: the 20000 kept bytes followed by the
        // rest in order.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void corruptPartialDownloadFailsTheMd5CheckAndIsDeleted() throws Exception {
        byte[] apk = apk();
        server.offerUpgrade(3, "3.0", "修复问题", 1, apk);
        SubActivity sub = openAbout();
        UpgradeDialog dialog = checkForUpgrade(sub);

        File file = UpgradeManager.getInstance(UpgradeManager2.getInstance().readCachedParams()).getApkFile();
        file.getParentFile().mkdirs();
        // The first 20000 bytes are copied and the lowest bit of byte 0 is flipped, so the partial
        // file has the right length but the finished file's MD5 cannot match.
        byte[] corrupt = Arrays.copyOf(apk, apk.length / 2);
        corrupt[0] ^= 1;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(corrupt);
        }
        dialog.getUpgradeButton().performClick();
        runDownload();

        // The file is deleted on the download's thread, so its removal is polled for.
        await(() -> !file.exists());
        // No install intent may be queued after a failed check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
