/*
 * Hosts the home banner carousel. Binding wraps the item's banner list in a
 * HomeRecommendBannerAdapter. With two or more banners it also adds indicator dots, starts in the
 * middle of the huge page range and schedules an auto-scroll task on a Handler every 3000 ms.
 * Scroll state changes pause the task while the pager moves and post it again once the pager
 * settles, and each page selection re-syncs the dots. onDestroy removes any pending task.
 */
package com.obdarex.mentor.view.chapter.home;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.model.RecommendBanner;
import com.obdarex.mentor.core.http.entity.model.RecommendBannerList;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;
import com.obdarex.mentor.view.chapter.adapter.HomeRecommendBannerAdapter;

import java.util.List;

public class HomeRecommendBannerItemLayout extends ChapterBaseItemLayout implements ViewPager.OnPageChangeListener {

    ViewPager bannerPager;
    private LinearLayout pointsLayout;

    public HomeRecommendBannerItemLayout(Context context) {
        super(context);
    }

    public HomeRecommendBannerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecommendBannerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerPager = (ViewPager) findViewById(R.id.homerecommend_banner_task_pager);
        pointsLayout = (LinearLayout) findViewById(R.id.homerecommend_banner_task_points);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The row height is 300/750 of the screen width; a 1080 px wide screen gives 432 px.
        // Layout params must already exist when inflation finishes.
        layoutParams.height = ResourceUtils.getScreenWidth() * 300 / 750;
        setLayoutParams(layoutParams);
    }

    private List<RecommendBanner> bannerList;
    private HomeRecommendBannerAdapter bannerAdapter;

    @Override
    public void bindData() {
        super.bindData();
        bannerList = ((RecommendBannerList) item).getBanners();

        // Removing any pending task before rebinding keeps two auto-scroll posts from stacking
        // when the row is bound again.
        handler.removeCallbacks(autoScrollTask);
        bannerAdapter = new HomeRecommendBannerAdapter(context, bannerList);
        bannerPager.setAdapter(bannerAdapter);
        if (bannerList.size() > 1) {
            // The page listener, touch listener, dots and auto-scroll are set only here, so a
            // single banner never moves on its own.
            bannerPager.setOnPageChangeListener(this);
            bannerPager.setOnTouchListener(new BannerTouchListener(this));
            pointsLayout.setVisibility(VISIBLE);
            addPoints(bannerList.size());
            handler.postDelayed(autoScrollTask, 3000);

            //从中间且对齐第一张的位置开始,便于左右循环滑动
            int beginItem = Integer.MAX_VALUE / 2;
            // Integer.MAX_VALUE / 2 is 1073741823. With 4 banners the remainder is 3, so the pager
            // starts at 1073741820, which maps to banner 0 and leaves room to swipe either way.
            bannerPager.setCurrentItem(beginItem - beginItem % bannerList.size());
        } else {

            // One banner or an empty list shows no dots; an empty list gives the adapter a count
            // of 0.
            pointsLayout.setVisibility(GONE);
            bannerPager.setCurrentItem(0);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the view, so the scroll task
     * runs on that thread.
     */
    Handler handler = new Handler();
    Runnable autoScrollTask = new BannerAutoScrollTask(this);

    @Override
    public void onPageScrollStateChanged(int state) {
        if (handler == null || autoScrollTask == null) {
            return;
        }
        // Only the idle state posts the task again after 3000 ms; dragging or settling cancels it,
        // so manual swipes are not fought by the timer.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handler.postDelayed(autoScrollTask, 3000);
        } else {
            handler.removeCallbacks(autoScrollTask);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updatePoints();
    }

    private void updatePoints() {
        // The page index modulo the list size gives the dot index. For example, page 1073741821
        // with 4 banners selects dot 1.
        int selected = bannerPager.getCurrentItem() % bannerList.size();
        for (int i = 0; i < pointsLayout.getChildCount(); ++i) {
            // Only the selected dot is enabled, and its background drawable can style it by that
            // state.
            pointsLayout.getChildAt(i).setEnabled(i == selected);
        }
    }

    private void addPoints(int size) {
        // Clears dots from earlier binds so the dot count matches the current list.
        pointsLayout.removeAllViews();
        for (int i = 0; i < size; ++i) {
            View point = new View(context);
            // Each dot is a 5dp square with 3dp of spacing on its left.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResourceUtils.dp2px(5), ResourceUtils.dp2px(5));
            layoutParams.leftMargin = ResourceUtils.dp2px(3);
            point.setLayoutParams(layoutParams);
            point.setBackgroundResource(R.drawable.homerecommend_banner_pager_point);
            pointsLayout.addView(point);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(autoScrollTask);
    }
}
