/*
 * Shows the home banner strip and cycles it automatically. onFinishInflate must run before
 * setBanners, because setBanners uses the views it looks up. setBanners picks one of two inflated
 * pagers (the second for exactly one banner, the first otherwise), sizes and configures it, and
 * fills it through an inner adapter. That adapter's view holders load each image and route clicks
 * by banner type. Each page change posts a what-1 message 5 seconds later to BannerHandler, which
 * scrolls to the next page and so triggers the next change. onPhotosChanged and onPhotosCleared
 * pause and resume this loop.
 */
package com.obdarex.mentor.view.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.BrowserActivity;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.core.http.entity.banner.BannerEntity;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.photo.PhotoChangeListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerItemLayout extends LinearLayout implements PhotoChangeListener, RecyclerViewPager.OnPageChangedListener {

    private Context context;
    private RecyclerViewPager pagerOne;
    private RecyclerViewPager pagerTwo;
    private LinearLayout titleLayout;

    /**
     * Package-private so BannerTouchListener can toggle it. It is only set through
     * setRefreshLayout.
     */
    SwipeRefreshLoadLayout refreshLayout;
    /**
     * Chosen in setBanners and null before the first non-empty call. BannerHandler and both photo
     * callbacks dereference it.
     */
    RecyclerViewPager currentPager;

    private List<BannerEntity> banners = new ArrayList<>();
    /**
     * Last page reported by OnPageChanged, used by onPhotosCleared to resume from where the strip
     * paused.
     */
    private int currentPosition = 0;

    /**
     * Bound to the main looper, so the delayed scroll always runs on the UI thread.
     */
    private Handler handler = new BannerHandler(this, Looper.getMainLooper());

    public HomeBannerItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public HomeBannerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeBannerItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleLayout = (LinearLayout) findViewById(R.id.layout_choiceness_title);
        pagerOne = (RecyclerViewPager) findViewById(R.id.rv_home_banner1);
        pagerTwo = (RecyclerViewPager) findViewById(R.id.rv_home_banner2);
    }

    /**
     * The list is stored without copying. An empty list only makes the title invisible and leaves
     * both pagers and currentPager as they were.
     */
    public void setBanners(List<BannerEntity> banners){
        this.banners = banners;
        if(this.banners.size() != 0) {
            titleLayout.setVisibility(View.VISIBLE);

            if(this.banners.size() == 1){
                pagerOne.setVisibility(View.GONE);
                pagerTwo.setVisibility(View.VISIBLE);
                currentPager = pagerTwo;
            }else{
                pagerOne.setVisibility(View.VISIBLE);
                pagerTwo.setVisibility(View.GONE);
                currentPager = pagerOne;
            }

            ViewGroup.LayoutParams layoutParams = currentPager.getLayoutParams();
            // The height is half of the screen width minus 40dp. With a 1080px screen at 3x
            // density, 40dp is 120px, so the height is (1080-120)/2 = 480px.
            layoutParams.height = (CommonUtils.getScreenWidth()- CommonUtils.dpToPxApp(40f))/2;
            currentPager.setLayoutParams(layoutParams);

            currentPager.setOnTouchListener(new BannerTouchListener(this));

            //注册
            currentPager.addOnPageChangedListener(this);

            currentPager.setFadingEdgeLength(0);
            currentPager.setVerticalScrollBarEnabled(false);
            currentPager.setHorizontalScrollBarEnabled(false);
            currentPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Each call installs a fresh layout manager and adapter, so items are rebuilt from the
            // new list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            currentPager.setLayoutManager(linearLayoutManager);
            currentPager.setAdapter(new BannerAdapter());
            currentPager.setHasFixedSize(true);
            currentPager.setLongClickable(true);
            currentPager.setFlingFactor(0.3f);
        }else{
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setRefreshLayout(SwipeRefreshLoadLayout refreshLayout){
        this.refreshLayout = refreshLayout;
    }

    /**
     * 横滑
     */
    private class BannerAdapter extends RecyclerView.Adapter{

        /**
         * Inflates one banner item per view holder. The item count in getItemCount reads the outer
         * banners field live.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BannerViewHolder holder = new BannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_homemain_banner_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BannerViewHolder holder1 = (BannerViewHolder) holder;
            holder1.bind(position);
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }

    /**
     * Identifies the clicked banner through the item view's id, which bind sets to the adapter
     * position.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView bannerImage;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Storing the position as the view id is what lets onClick look the banner up later.
            itemView.setId(position);
            itemView.setOnClickListener(this);
            BannerEntity banner = banners.get(position);
            ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
            imageDisplayOptions.cacheVariant = 650;
            imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(banner.getPic(), bannerImage, imageDisplayOptions);
        }

        @Override
        public void onClick(View v) {
            //跳转
            int index = v.getId();
            // Ids outside the current list, for example left over after a shorter list replaced a
            // longer one, are ignored.
            if(index < 0 || index >= banners.size()){
                return;
            }
            BannerEntity bannerEntity = banners.get(index);
            // 1: 导师主页, 2: 章节, 3: 网页, 4: 专题
            if(bannerEntity.getType() == 1){
                MentorHomeActivity.start(context, bannerEntity.getTarget());
            }else if(bannerEntity.getType() == 2){
                // Chapter and topic targets are opened only when the target is all digits, parsed
                // as a long. Anything else, and any type other than 1 to 4, makes the click do
                // nothing.
                if (CommonUtils.isDigitsOnly(bannerEntity.getTarget())) {
                    ChapterDetailActivity.startById(context, Long.valueOf(bannerEntity.getTarget()));
                }
            }else if(bannerEntity.getType() == 3){
                // Type 3 passes the target straight to BrowserActivity with the app name string
                // resource.
                BrowserActivity.start(context, bannerEntity.getTarget(), R.string.app_name, false);
            }else if(bannerEntity.getType() == 4){
                if (CommonUtils.isDigitsOnly(bannerEntity.getTarget())) {
                    LessonHomeActivity.start(context, Long.valueOf(bannerEntity.getTarget()));
                }
            }
        }
    }

    @Override
    public void onPhotosChanged() {
        // Cancels any pending auto-advance and stops listening for page changes, so no new advance
        // is scheduled while paused.
        handler.removeMessages(1);
        currentPager.removeOnPageChangedListener(this);
    }

    @Override
    public void onPhotosCleared() {
        currentPager.addOnPageChangedListener(this);
        // Re-registers for page changes. When paused beyond the first page it scrolls one page on
        // (from page 2 to page 3), and that page change restarts the 5-second timer. At page 0
        // nothing restarts until the user swipes.
        if (currentPosition > 0) {
            currentPager.smoothScrollToPosition(currentPosition + 1);
        }
    }

    @Override
    public void OnPageChanged(int oldIndex, int newIndex) {
        currentPosition = newIndex;
        // Dropping any queued what-1 message first keeps at most one advance pending, so a manual
        // swipe restarts the 5-second countdown.
        handler.removeMessages(1);
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = newIndex;
        handler.sendMessageDelayed(message, 5000);
    }
}
