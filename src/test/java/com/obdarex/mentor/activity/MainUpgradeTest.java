package com.obdarex.mentor.activity;

import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.dialog.UpgradeDialog;

import org.junit.After;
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

    @After
    public void withdrawUpgrade() {
        // An offer for the installed version code (1) is no upgrade.
        server.offerUpgrade(1, "1.0", "", 1, new byte[1]);
    }

    @Test
    public void offeredUpgradeShowsTheUpgradeDialogOnTheMainScreen() throws Exception {
        server.offerUpgrade(4, "4.0", "新功能", 1, new byte[2048]);
        // A fresh process fetches /config/commons at start; ServerConfig outlives the tests before
        // this one in the JVM, where it was fetched less than its 3.6 minutes ago.
        ServerConfig.getInstance().forceRefresh();
        // An earlier test's main screen, never destroyed, would still hold the upgrade callback.
        UpgradeManager2.getInstance().setListener(null);
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        await(() -> main.lessonHelper != null && main.lessonHelper.isShowing());
        assertSame(main.lessonHelper, ShadowDialog.getLatestDialog());
    }
}
