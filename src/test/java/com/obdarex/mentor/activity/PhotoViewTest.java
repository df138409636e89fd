/*
 * Checks the full-screen picture pager opened from an intent that carries a list of paths and a
 * start index. open() builds PhotoViewActivity from that intent and waits on pending work. The
 * tests then read the page counter, the image decoded on the current page, and the view chosen for
 * a GIF. shown() finds the page for a given path through its fragment arguments, so the checks do
 * not depend on the order in which the fragment manager lists the pages.
 */
package com.obdarex.mentor.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obdarex.mentor.ChapterTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: pictures viewed in PhotoViewActivity → PhotoViewFragment. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void picturesOpenAtTheTappedOneAndATapCloses() throws Exception {
        // The two pictures have different sizes, so the decoded size shows which file a page
        // actually loaded.
        String first = ChapterTests.jpeg("photo-1.jpg", 600, 400).getAbsolutePath();
        String second = ChapterTests.jpeg("photo-2.jpg", 300, 900).getAbsolutePath();
        // Index 1 opens on the second path, so the counter reads "2 / 2": the index plus one, over
        // the list size.
        PhotoViewActivity page = open(new ArrayList<>(Arrays.asList(first, second)), 1);
        assertEquals("2 / 2", ((TextView) page.findViewById(R.id.photoview_num_tips)).getText().toString());
        SubsamplingScaleImageView image = shown(page, second);
        // The source size is known only after the view has decoded the file off the main thread,
        // so the width is polled before the height is asserted.
        TestMentorApplication.await(() -> image.getSWidth() == 300);
        assertEquals(900, image.getSHeight());

        ((ViewPager) page.findViewById(R.id.photoview_viewpager)).setCurrentItem(0);
        // Moving the pager back to index 0 updates the counter to "1 / 2" with no waiting in
        // between.
        assertEquals("1 / 2", ((TextView) page.findViewById(R.id.photoview_num_tips)).getText().toString());
        // The image view of the second page is still attached, and a single tap on it finishes the
        // whole activity.
        image.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGifPlaysInTheDraweeView() {
        // No file is created for this path, so only its .gif ending can decide which of the two
        // views the page shows.
        PhotoViewActivity page = open(new ArrayList<>(Arrays.asList("/i/smile.gif")), 0);
        View pageView = page.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.GONE, pageView.findViewById(R.id.album_mainview).getVisibility());
        assertEquals(View.VISIBLE, pageView.findViewById(R.id.album_draweeview).getVisibility());
    }

    private static PhotoViewActivity open(ArrayList<String> pictures, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("key_contents", pictures).putExtra("key_position", position);
        PhotoViewActivity page = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        TestMentorApplication.await(() -> true);
        return page;
    }

    /** The large-image view of the page showing this picture. */
    private static SubsamplingScaleImageView shown(PhotoViewActivity page, String picture) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "key_imagepath" argument rather than by their position in
            // the fragment list.
            if (picture.equals(f.getArguments().getString("key_imagepath"))) {
                return (SubsamplingScaleImageView) f.getView().findViewById(R.id.album_mainview);
            }
        }
        // Failing here, instead of returning null, reports which picture had no page.
        throw new AssertionError("no page shows " + picture);
    }
}
