/*
 * Page listener that keeps the photo viewer's position label in step with the pager; only page
 * selection is handled, and the scroll callbacks do nothing.
 */
package com.obdarex.mentor.activity;

import android.support.v4.view.ViewPager;

class PhotoViewPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoViewActivity activity;

    PhotoViewPageChangeListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions start at zero, so the label adds one; the third of 5 photos shows "3 /
        // 5".
        activity.numTips.setText((position + 1) + " / " + activity.contents.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ignore
    }
}
