/*
 * Supplies the pages of a ViewPager banner carousel. With two or more banners it reports a huge
 * page count so the pager can scroll without end, and it maps each page position back to a banner
 * by modulo. Each page is inflated on demand and shows its banner's image. The banner is stored as
 * the page view's tag, and onClick reads it back to open the screen chosen by the banner's action
 * type.
 */
package com.obdarex.mentor.view.chapter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.BrowserActivity;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.core.http.entity.model.RecommendBanner;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.image.imageloader.util.ImageLoadOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoader;

import java.util.List;

/**
 * 首页推荐轮播图的Adapter
 */
public class HomeRecommendBannerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<RecommendBanner> banners;

    public HomeRecommendBannerAdapter(Context context, List<RecommendBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        //多于一张时返回极大值,以实现循环轮播
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        // With three banners the count is Integer.MAX_VALUE, so position 7 shows banner 7 % 3 = 1.
        // A single banner gives a count of 1, so that page cannot scroll.
        return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.listitem_homerecommendbanner_pageritem, null);
        RecommendBanner banner = banners.get(position % banners.size());
        ImageView bannerImageView = (ImageView) view.findViewById(R.id.recommend_banner_item_img);
        ImageLoader.displayImage(banner.getImageUrl(), bannerImageView, new ImageLoadOptions());
        container.addView(view);
        // The tag is the only link back to the data, and onClick reads it to find the tapped
        // banner.
        view.setTag(banner);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object == null) {
            return;
        }
        RecommendBanner banner = (RecommendBanner) object;
        // Action types 1, 2 and 3 each open a different screen; any other value is ignored.
        if (banner.getActionType() == 1) {//推荐老师主页的跳转
            MentorHomeActivity.start(context, banner.getActionTarget());
        } else if (banner.getActionType() == 2) {//课程详情的跳转
            // Long.valueOf throws NumberFormatException on non-digit text, so the target is
            // checked first and non-numeric targets do nothing.
            if (ResourceUtils.isNumeric(banner.getActionTarget())) {
                ChapterDetailActivity.start(context, Long.valueOf(banner.getActionTarget()));
            }
        } else if (banner.getActionType() == 3) {//H5跳转
            BrowserActivity.start(context, banner.getActionTarget(), R.string.app_name, false);
        }
    }
}
