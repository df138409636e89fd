/*
 * Full-screen, swipeable image viewer that shows one PhotoViewFragment per URL plus an "n / total"
 * counter. start() turns the caller's list into URLs and opens the screen with a starting index.
 * initViews reads the extras and configures the pager, and initData or onNewIntent then build a
 * fresh adapter through updatePager. The adapter records fragment→index pairs in a weak map as
 * pages are created and destroyed.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.fragment.PhotoViewFragment;
import com.obdarex.mentor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PhotoViewActivity extends QJBaseActivity {

	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	TextView numTips;
	List<String> contents;
	private int position;
	/**
	 * Weak keys let destroyed fragments drop out of the map even if a removal is missed.
	 */
	private Map<PhotoViewFragment, Integer> fragmentPositions = new WeakHashMap<>();

	public static void start(Context context, List<ImageItem> contents, int position) {
		// A null or empty list opens nothing, and the other overload is never reached.
		if (contents == null || contents.isEmpty()) {
			return;
		}
		ArrayList<String> result = new ArrayList<>(contents.size());
		for (ImageItem entity : contents) {
			result.add(entity.getImgUrl());
		}
		start(context, result, position);
	}

	public static void start(Context context, ArrayList<String> contents, int position) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putStringArrayListExtra("key_contents", contents);
		intent.putExtra("key_position", position);
		// With CLEAR_TOP plus SINGLE_TOP, a viewer already on top of the task gets the new list
		// through onNewIntent instead of a second instance being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		contents = getIntent().getStringArrayListExtra("key_contents");
		position = getIntent().getIntExtra("key_position", 0);
		updatePager();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.zoom_out);
	}

	@Override
	protected void initData(Bundle reInitBundle) {
		super.initData(reInitBundle);
		updatePager();
	}

	private void updatePager() {
		// An empty list leaves nothing to show, so the viewer closes itself.
		if (contents == null || contents.isEmpty()) {
			finish();
			return;
		}
		// An out-of-range index falls back to the first image; for example, position 5 with 3
		// images becomes 0.
		if (position < 0 || position > contents.size() - 1) {
			position = 0;
		}
		// A new adapter is built on every call, so a list delivered through onNewIntent replaces
		// every page.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		if (position == 0) {
			// The counter is written directly for page 0, for example "1 / 4" with four images;
			// any other start index goes through setCurrentItem, which moves the pager to that
			// page.
			numTips.setText((position + 1) + " / " + contents.size());
		} else {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_photoview);

		// Plays a zoom-in on entry; finish plays the matching zoom-out on exit.
		overridePendingTransition(R.anim.zoom_in, R.anim.slide_null);

		contents = getIntent().getStringArrayListExtra("key_contents");
		position = getIntent().getIntExtra("key_position", 0);
		numTips = (TextView) findViewById(R.id.photoview_num_tips);
		viewPager = (ViewPager) findViewById(R.id.photoview_viewpager);
		// Keeps up to two pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(CommonUtils.dpToPxApp(15.0F));
		viewPager.setOnPageChangeListener(new PhotoViewPageChangeListener(this));
	}

	@Override
	protected void initListeners() {}

	@Override
	protected boolean hasEnterAnimation() {
		return false;
	}

	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragmentPositions.remove(object);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are built lazily from the current contents list, and each new fragment's index
			// is recorded for lookups.
			final PhotoViewFragment fragment = PhotoViewFragment.newInstance(contents.get(position));
			fragmentPositions.put(fragment, position);
			return fragment;
		}

		@Override
		public int getCount() {
			return contents.size();
		}
	}

}
