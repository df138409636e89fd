/*
 * Shows a full-screen launch slogan image for three seconds, then opens the main screen and closes
 * itself with a fade. When the activity is created, initViews inflates the slogan stub, loads the
 * image and posts this activity as a delayed Runnable on delayHandler. After the delay, or on a
 * click, run() starts QJMainNewActivity and finishes. onDestroy removes any pending post. initData
 * starts a one-time background task, guarded by a stored preference flag. A pager adapter for
 * guide pages is also defined here.
 */
package com.obdarex.mentor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LogoSloganActivity extends QJBaseActivity implements View.OnClickListener, Runnable {

	private Handler delayHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fade transition is set before super.onCreate, so it is in place for the opening
		// animation of this screen.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onCreate(savedInstanceState);
		Analytics.logEvent("table_app");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_logoslogan);
		int savedGuideVersion = PreferenceManager.getInstance().getInt("key_guidepage_versioncode", 0);
		int currentGuideVersion = CommonUtils.getGuideVersionCode();
		if (currentGuideVersion > savedGuideVersion) {
			// the guide pages are not shown; the logo slogan is always displayed
		}
			//显示 logo slogan
			ViewStub logoSloganVS = (ViewStub) findViewById(R.id.viewstub_logo_slogan);
			logoSloganVS.inflate();
			ImageView logoImg = (ImageView) findViewById(R.id.logoslogan_logo);
			// Memory caching is off and the size is pinned to the screen dimensions, so the launch
			// bitmap is decoded at full-screen size and not held in the memory cache afterwards.
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.cacheInMemoryEnabled = false;
			options.exactHeight = CommonUtils.getScreenHeight();
			options.exactWidth = CommonUtils.getScreenWidth();
			ImageLoadUtil.displayImage2(ImageUris.drawableUri(R.mipmap.launch_slogan), logoImg, options);
			// Posts this activity's run() to fire 3000 ms from now; if the user taps first,
			// onClick calls run() directly.
			delayHandler.postDelayed(this, 3 * 1000);

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData(Bundle reInitBundle) {
		super.initData(reInitBundle);
		showShortcutIfNeeded();
	}

	/**
	 * Builds a single-page guide: one inflated view holding the launch image, wrapped in
	 * MyPagerAdapter and shown from page 0.
	 */
	private void setupGuidePages(ViewPager viewPager){
		List<View> views = new ArrayList<View>();
		View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_guide_1, null);

		ImageDisplayOptions options = new ImageDisplayOptions();
		options.cacheInMemoryEnabled = false;
		options.exactWidth = CommonUtils.getScreenWidth();
		options.exactHeight = CommonUtils.getScreenHeight();
		ImageLoadUtil.displayImage2(ImageUris.drawableUri(R.mipmap.launch_slogan), (ImageView) view1.findViewById(R.id.guide_img_1), options);
		views.add(view1);
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Pages are fixed views held in a list; getCount is the list size.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> views;

		public MyPagerAdapter(List<View> viewList){
			views = viewList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	@Override
	public void onClick(View v) {
		// Repeated taps inside the fast-click window are ignored, so run() is not triggered twice.
		if(isFastClick(v)){
			return;
		}
		run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the delayed run() still queued on delayHandler, so it cannot fire after the
		// activity is destroyed.
		delayHandler.removeCallbacks(this);
	}

	private void showShortcutIfNeeded(){
		// The flag is written right after the thread starts, not when the thread finishes. The
		// task is therefore launched only once while the preference stays true, even if the thread
		// fails.
		if(!PreferenceManager.getInstance().getBoolean("key_weather_addshortcut", false)){
			//创建快捷方式
			new Thread(new LogoSloganRunnable(this)).start();
			PreferenceManager.getInstance().put("key_weather_addshortcut", true);
		}
	}

	@Override
	protected boolean hasEnterAnimation() {
		return false;
	}

	@Override
	protected boolean isSlideEnabled() {
		return false;
	}

	@Override
	public void run() {
		QJMainNewActivity.start(this, false);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the fade to the exit as well; calling it right after super.finish is what makes
		// the transition take effect.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
