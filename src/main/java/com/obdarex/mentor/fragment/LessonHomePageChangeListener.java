/*
 * Keeps the lesson home tab bar in step with the pager and starts a refresh on the page that
 * becomes selected: index 1 refreshes the chapter list and logs an analytics event, and any other
 * index refreshes the detail page.
 */
package com.obdarex.mentor.fragment;

import android.support.v4.view.ViewPager;

import com.obdarex.mentor.analytics.Analytics;

class LessonHomePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final LessonHomeFragment fragment;

	LessonHomePageChangeListener(LessonHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Ignored
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Ignored
	}

	@Override
	public void onPageSelected(int index) {
		
		fragment.tabBar.selectTab(index);

		if (index == 1) {
			fragment.chapterListFragment.onRefreshStart();
			Analytics.logEvent("album_calss");
		} else {
			fragment.detailFragment.onRefreshStart();
		}
	}

}
