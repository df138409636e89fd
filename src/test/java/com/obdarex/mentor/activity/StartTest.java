/*
 * Follows the app's launch through AppStart: the splash activity comes first, then the main
 * activity that the splash hands over to. The first test counts the tab items in the navigation
 * bar and checks that the home fragment fills the container. The second test checks the two-step
 * exit: the first back press only shows a toast and sets exitRequested, and that flag clears
 * itself after a delay.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdarex.mentor.AppStart;
import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.HomeMainFragment;
import com.obdarex.mentor.view.HomeNavigateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher's splash gives way to the main screen with four tabs; back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGivesWayToMainScreenWithFourTabs() throws Exception {
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof LogoSloganActivity);
        // The splash must have finished by the time the main activity is returned, so it does not
        // stay on the back stack.
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(splash, 3000);
        assertTrue(splash.isFinishing());

        ViewGroup box = main.findViewById(R.id.navigate_layout);
        int tabs = 0;
        // Only HomeNavigateItem children are counted, so any other views in the bar do not change
        // the total.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof HomeNavigateItem) {
                tabs++;
            }
        }
        assertEquals(4, tabs);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_layout) instanceof HomeMainFragment);
    }

    @Test
    public void firstBackOnlyWarnsAndTheWarningExpires() throws Exception {
        QJMainNewActivity main = (QJMainNewActivity) AppStart.next(AppStart.launch(), 3000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The warning is the app's own exit string, which is compared with the latest toast.
        assertEquals(main.getString(R.string.app_exit_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(main.exitRequested);
        // Advancing the main looper by 1500 ms runs the delayed task that clears the flag, which
        // shows the warning lasts no longer than that.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(main.exitRequested);
    }
}
