/*
 * Builds two screens straight from their Intents. TestMainActivity must show QJTestFragment in its
 * container, with a RoundedImageView as test_image. ButerKnifeActivity must bind its dianwoBtn
 * field to the layout's button and show exactly one toast per tap.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.widget.Button;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.QJTestFragment;
import com.obdarex.mentor.view.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 35: the two dev screens that nothing starts open from their Intents. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {

    @Test
    public void testScreenShowsItsFragment() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class,
                new Intent(RuntimeEnvironment.application, TestMainActivity.class)).setup().get();
        // Lets the fragment transaction posted during setup run, so the fragment is attached and
        // visible.
        ShadowLooper.idleMainLooper();
        QJTestFragment fragment = (QJTestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment.isVisible());
        assertTrue(fragment.getView().findViewById(R.id.test_image) instanceof RoundedImageView);
    }

    @Test
    public void butterKnifeButtonTapShowsOneToastDespiteTwoBinds() {
        ButerKnifeActivity activity = Robolectric.buildActivity(ButerKnifeActivity.class,
                new Intent(RuntimeEnvironment.application, ButerKnifeActivity.class)).setup().get();
        Button button = activity.findViewById(R.id.dianwo_btn);
        // Checks identity, not equality: the field must hold the very view from the layout.
        assertTrue(activity.dianwoBtn == button);
        ShadowLooper.idleMainLooper();
        // Counting from the toasts shown so far keeps the check independent of any shown during
        // setup.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals("点击我了123", ShadowToast.getTextOfLatestToast());
        // One tap must add exactly one toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
