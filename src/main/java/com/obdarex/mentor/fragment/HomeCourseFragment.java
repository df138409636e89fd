/*
 * Hosts the course section as a pager with up to two pages, a learn page and a teach page. The
 * page count comes from the signed-in account: none when logged out, one for a plain account and
 * two for a mentor. View setup, resume and login changes all go through the pager adapter, which
 * re-reads that count, and then switch the header between two tab titles with a sliding arrow and
 * a single middle title. The arrow is placed with an image matrix and then moved by a translate
 * animation on each page change. A sticky event bus subscription shows or hides a small marker
 * based on a course count.
 */
package com.obdarex.mentor.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.activity.UserInfoActivity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.ListEvent;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.util.ResourceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCourseFragment extends QJBaseFragment {
	private ViewPager coursePager = null;
	/**
	 * Kept across view recreation, so the same adapter, bound to the child fragment manager, is
	 * reattached to each new pager view.
	 */
	CoursePagerAdapter	pagerAdapter = null;
	private boolean pendingFlag = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private View topLayout;
	private View backButton;
	private ImageView tabArrow;
	private TextView learnTitle;
	private TextView teachTitle;
	private FrameLayout headLayout;
	ImageView headIcon;
	private View searchButton;
	private TextView middleTitle;
	private FrameLayout tabTitleLayout;
	private View walletPoint;
	
	/**
	 * Read from the arguments in initData; false when the argument is missing.
	 */
	private boolean isHome;
	
	public static HomeCourseFragment newInstance(boolean isHome) {
		HomeCourseFragment f = new HomeCourseFragment();
		Bundle args = new Bundle();
		args.putBoolean("key_is_home", isHome);
		f.setArguments(args);
		return f;
	}
	/**
	 * Snapshot of the account's mentor flag, taken once in onCreate; later login changes update
	 * the tabs through loginReceiver, not through this field.
	 */
	boolean isTeacher = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isTeacher = LoginUserDataSource.getInstance().getAccountCopy().isMentor;
		// Paired with the unregister call in onDestroy, so the receiver lives as long as the
		// fragment, across view recreation.
		LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver);
	}

	private LoginReceiver loginReceiver = new LoginReceiver() {

		@Override
		public void onLoginStateChanged(boolean isLogin, ContactInfo contactInfo) {
			// The tab count follows the account, so the pager must be told at once; a detached
			// fragment gets a new pager view, which reads the count, when it is attached again.
			if (getView() != null) {
				refreshTabs();
			}
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_course;
	}

	@Override
	protected void initViews(View contentView) {

		topLayout = findChildView(contentView,R.id.top_layout);
		backButton = findChildView(contentView, R.id.back_btn);
		backButton.setVisibility(View.GONE);
		
		coursePager = (ViewPager)findChildView(contentView, R.id.course_pager);
		walletPoint = findChildView(contentView, R.id.wallet_point);

		// find views for learn and teach title
		tabArrow = (ImageView)findChildView(contentView, R.id.tab_arrow);
		learnTitle = (TextView)findChildView(contentView, R.id.title_learn_text);
		teachTitle = (TextView)findChildView(contentView, R.id.title_teach_text);
		headLayout = (FrameLayout)findChildView(contentView, R.id.head_layout);
		headLayout.setVisibility(View.GONE);
		headIcon = (ImageView)findChildView(contentView, R.id.head_icon);
		searchButton = findChildView(contentView, R.id.search_btn);
		searchButton.setVisibility(View.GONE);
		middleTitle = (TextView)findChildView(contentView, R.id.title_middle_text);
		tabTitleLayout = (FrameLayout)findChildView(contentView, R.id.tab_title_layout);

		// Only the first view creates the adapter, resets the arrow and, for a mentor, jumps to
		// the teach page; later views just reattach the existing adapter.
		if(pagerAdapter == null){
			pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());
			coursePager.setAdapter(pagerAdapter);
			moveTabArrow(0);
			selectTeachTabIfVip();
		}else{
			coursePager.setAdapter(pagerAdapter);
		}
	}

	@Override
	protected void initListeners(View contentView) {
		topLayout.setOnClickListener(this);
		
		learnTitle.setOnClickListener(this);
		teachTitle.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		coursePager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Resets the matrix to the first-tab position and refreshes arrowOffset, so the
				// animation below always starts from the same baseline.
				moveTabArrow(0);
				animateArrow(position, true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		isHome = getArguments().getBoolean("key_is_home",false);
		// The matching unregister is in onDestroyView, so the event bus registration follows the
		// view's lifetime.
		EventBusHolder.getBus().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateTitleVisibility();
		checkIsHome();
		// Re-reads the tab count in case the account changed while the fragment was paused.
		refreshTabs();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusHolder.getBus().unregister(this);
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onDestroy() {
		LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (isValidClick(v)) {
			return;
		}
		
		if (v == learnTitle) {
			// Tab titles map to pager positions, learn to 0 and teach to 1; the page change
			// listener then moves the arrow.
			coursePager.setCurrentItem(0);
		} else if (v == teachTitle) {
			coursePager.setCurrentItem(1);
		} else if (v == headIcon) {
			UserInfoActivity.start(hostActivity);
		} else if (v == searchButton) {
			SubActivity.start(hostActivity, SubActivity.PageType.SEARCH);
		} else if (v == backButton) {
		}
	}
	
	final void updateTitleVisibility() {
		// With more than one tab the tab titles show; with zero or one tab, as for a logged-out or
		// non-mentor account, only the middle title shows.
		if (pagerAdapter.getCount() > 1) {
			tabTitleLayout.setVisibility(View.VISIBLE);
			middleTitle.setVisibility(View.GONE);
		} else {
			middleTitle.setVisibility(View.VISIBLE);
			tabTitleLayout.setVisibility(View.GONE);
		}
	}

	private void checkIsHome() {
		if (!isHome) {
		}
	}
	
	/**
	 * Sticky, so the latest event posted before registration is delivered when the fragment
	 * registers; delivery is on the main thread, so views can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void notifyResponse(BaseEvent event) {
		if (event instanceof ListEvent) {
			// The course number is narrowed to int; any value above zero shows the wallet point,
			// and zero or less hides it.
			setWalletPointVisible((int)((ListEvent) event).getCourseNum());
		}
	}
	
	final void selectTeachTabIfVip() {
		// Acts only for a logged-in mentor while the pager has two pages; without the tab-count
		// check, position 1 would not exist.
		if (hostActivity != null && LoginUserDataSource.getInstance().isLoggedIn() && LoginUserDataSource.getInstance().getAccountCopy().isMentor && getTabCount() > 1 && 
				coursePager != null) {
			// Passing false leaves the animation at its default duration, so the arrow jumps to
			// the second tab instead of sliding; setCurrentItem also skips the smooth scroll.
			animateArrow(1, false);
			if (coursePager.getCurrentItem() != 1) {
				coursePager.setCurrentItem(1, false);
			}
		}
	}
	
	private void setWalletPointVisible(int count) {
		if (count > 0) {
			walletPoint.setVisibility(View.VISIBLE);
		} else {
			walletPoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pixel width of one tab step, set only by moveTabArrow when two tabs exist; until then it
	 * stays 0 and animateArrow moves nothing.
	 */
	private int arrowOffset;
	private void moveTabArrow(int index) {
		if (pagerAdapter.getCount() > 1) {
			arrowOffset = ResourceUtils.dp2px(64.0F);
			// Example: index 0 gives a translation of 0, and index 1 gives one full offset of 64dp
			// converted to pixels.
			int translateX = arrowOffset * index;
			Matrix matrix = new Matrix();
			matrix.postTranslate(translateX, 0);
			tabArrow.setImageMatrix(matrix);
		}
	}
	
	private void animateArrow(int index, boolean isAnimate) {
		TranslateAnimation animation = null;
		// Only indices 0 and 1 animate. Index 1 slides from 0 to arrowOffset, index 0 slides back
		// from arrowOffset to 0, and any other index starts no animation.
		if (index == 0) {
			// first
			animation = new TranslateAnimation(arrowOffset, 0, 0, 0);
		} else if (index == 1) {
			// second
			animation = new TranslateAnimation(0, arrowOffset, 0, 0);
		}

		if (animation != null) {
			// Holds the arrow at the animation's end point after it finishes, since the image
			// matrix itself stays at the first tab.
			animation.setFillAfter(true);
			if (isAnimate) {
				animation.setDuration(300);
			}
			tabArrow.startAnimation(animation);
		}
	}
	
	class CoursePagerAdapter extends FragmentPagerAdapter {
		
		public CoursePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Position 0 is the learn page and anything else the teach page; the count limits
			// positions to 0, or 0 and 1.
			if (position == 0) {
				return new CourseLearnFragment();
			} else {
				return new CourseTeachFragment();
			}
		}
		
		@Override
		public int getCount() {
			// Recomputed on every call, so the page count follows the current login state without
			// being stored.
			return getTabCount();
		}
		
		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a
		 * switch between one and two tabs takes effect.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 解决viewpaer刷新问题
			return POSITION_NONE;
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/**
	 * Example: logged out returns 0, a logged-in non-mentor returns 1 and a logged-in mentor
	 * returns 2.
	 */
	private int getTabCount() {
		int tabs = 0;
		if (LoginUserDataSource.getInstance().isLoggedIn()) {
			if (LoginUserDataSource.getInstance().getAccountCopy().isMentor) {
				tabs = 2;
			} else {
				tabs = 1;
			}
		}
		return tabs;
	}

	final void refreshTabs() {
		// Does nothing until the fragment has a host activity; the work is posted with
		// runOnUiThread, so this method can be called from any thread.
		if (hostActivity != null) {
			hostActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Because getItemPosition returns POSITION_NONE, this rebuilds the pages for
					// the new count; the title is then switched to match it.
					pagerAdapter.notifyDataSetChanged();
					updateTitleVisibility();
				}
			});
		}
	}
}
