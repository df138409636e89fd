/*
 * Checks that an upgrade offered by the test server shows as an UpgradeDialog on the main screen
 * at start. The test forces a fresh config fetch, launches the app, and waits for the dialog held
 * in the main activity's lessonHelper field to be the one showing.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.dialog.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obdarex.mentor.TestMentorApplication.await;
import static com.obdarex.mentor.TestMentorApplication.server;
import static org.junit.Assert.assertSame;

/** Job 7 on the main screen: an upgrade offered by the server shows UpgradeDialog at start. */
@RunWith(RobolectricTestRunner.class)
public class MainUpgradeTest {

    @Test
    public void offeredUpgradeShowsTheUpgradeDialogOnTheMainScreen() throws Exception {
        // Offers an upgrade with version data, notes, a flag and a 2048-byte package body. It must
        // be in place before the forced refresh, so the fetch sees it.
        server.offerUpgrade(4, "4.0", "新功能", 1, new byte[2048]);
        // A fresh process fetches /config/commons at start; here the host fetched it before the
        // upgrade was offered, less than its 3.6 minutes ago.
        ServerConfig.getInstance().forceRefresh();
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        // The dialog appears only after the config answer arrives, so the test polls until
        // lessonHelper exists and is showing.
        await(() -> main.lessonHelper != null && main.lessonHelper.isShowing());
        assertSame(main.lessonHelper, ShadowDialog.getLatestDialog());
    }
}
