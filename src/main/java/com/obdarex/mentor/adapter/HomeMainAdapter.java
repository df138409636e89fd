/*
 * Builds the home feed: two fixed header rows (search bar at position 0, banner at position 1),
 * then one row per lesson. There is also a footer count, which the shown code keeps at zero.
 * getItemViewType turns positions into signed type ranges, negative for headers, 1000 and up for
 * footers, 100 for lessons. onCreateViewHolder uses those ranges to choose a factory, and
 * onBindViewHolder dispatches on the holder class. Lesson rows turn the adapter position into a
 * list index by subtracting bannerCount. setData swaps in new lists, reveals the search bar and
 * refreshes everything, while banner pause and resume go through AttachTrackingAdapter only once
 * banners exist.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.http.entity.banner.BannerEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.home.HomeBannerItemLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeMainAdapter extends AttachTrackingAdapter {

    /**
     * Handed to the banner row on every bind; a replacement from setRefreshLayout reaches the
     * banner at its next bind.
     */
    private SwipeRefreshLoadLayout refreshLayout;
    protected Context context;
    /**
     * Both lists start empty, so row counts are valid before data arrives; setData replaces them
     * rather than mutating them.
     */
    private List<BannerEntity> bannerList = new ArrayList<BannerEntity>();
    private List<LessonEntity> lessonList = new ArrayList<LessonEntity>();

    /**
     * Despite the name, this counts every header row (search plus banner), not banners.
     */
    protected int bannerCount;
    protected int footerCount;

    /**
     * The constructor's call to resetState overrides this initializer, so the search bar starts
     * hidden until setData runs.
     */
    private boolean searchVisible = true;
    
    public HomeMainAdapter(Context context, SwipeRefreshLoadLayout refreshLayout) {
        super();
        this.context = context;
        this.refreshLayout = refreshLayout;

        resetState();
    }

    /**
     * Does not clear the lists or notify; a caller resetting an already shown list must call
     * notifyDataSetChanged itself.
     */
    public void resetState() {
        // two header rows: search and banner
        bannerCount = 2;
        footerCount = 0;
        searchVisible = false;
    }

    /**
     * A null or empty argument keeps the previous list instead of clearing it: setData(null,
     * lessons) keeps the earlier banners. Non-empty input is copied, so later edits to the
     * caller's list cannot change the row count behind RecyclerView's back.
     */
    public void setData(List<BannerEntity> banners, List<LessonEntity> lessons) {
        if (banners != null && !banners.isEmpty()) {
            bannerList = new ArrayList<BannerEntity>(banners);
        }

        if (lessons != null && !lessons.isEmpty()) {
            lessonList = new ArrayList<LessonEntity>(lessons);
        }

        searchVisible = true;
        // A full refresh is used because search visibility, banners and lesson rows may all change
        // at once.
        notifyDataSetChanged();
    }

    public void setRefreshLayout(SwipeRefreshLoadLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Only the banner row takes part, and it has a pager to pause or resume only once setBanners
     * was given banners.
     */
    @Override
    public void resumeAttachedViews() {
        if (!bannerList.isEmpty()) super.resumeAttachedViews();
    }

    @Override
    public void pauseAttachedViews() {
        if (!bannerList.isEmpty()) super.pauseAttachedViews();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // These thresholds must match getItemViewType: -1000 and -1001 are headers, 100 is a
        // lesson, 1000 and up are footers.
        if (viewType <= -1000) {
            holder = createHeaderViewHolder(parent, viewType);
        } else if (viewType >= 1000) {
            holder = createFooterViewHolder(parent, viewType);
        } else {
            holder = createLessonViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // headers map to -1000 downwards, footers to 1000 upwards
        int viewType = 0;
        int contentCount = getLessonCount();
        // Example with bannerCount 2, three lessons and footerCount 1: position 0 gives -1000
        // (search), 1 gives -1001 (banner), 2 to 4 give 100, and 5 gives 5 - (3 + 2) + 1000 = 1000
        // (spacer).
        if (bannerCount != 0 && position < bannerCount) {
            viewType = -1000 - position;
        } else if (footerCount != 0 && position >= bannerCount + contentCount) {
            viewType = position - (contentCount + bannerCount) + 1000;
        } else {
            // 100 falls between the header and footer ranges, so it is routed to
            // createLessonViewHolder.
            viewType = 100;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {

        // With no lessons the count is still 2, so the search and banner rows always show.
        return bannerCount + getLessonCount() + footerCount;
    }

    public int getLessonCount() {
        return lessonList.size();
    }

    /**
     * Only types -1000 and -1001 get holders, so bannerCount must not exceed the two positions
     * these branches cover.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == -1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_homemain_search, parent, false);
            holder = new SearchViewHolder(view);
        } else if (viewType == -1000 - 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_homemain_banner, parent, false);
            holder = new BannerViewHolder(view);
        }
        return holder;
    }

    public RecyclerView.ViewHolder createLessonViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_homemain_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the first footer type has a layout, which fits footerCount staying 0 or 1.
        if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mentorhome_space_footer, parent, false);
            holder = new SpaceFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder)holder).updateVisibility();
        } else if (holder instanceof BannerViewHolder){
            ((BannerViewHolder)holder).bind();
        } else if (holder instanceof LessonViewHolder) {
            // Header rows are subtracted: adapter position 2 becomes lesson index 0.
            int index = position - bannerCount;
            ((LessonViewHolder)holder).bind(index);
        }
    }

    /**
     * These four overrides only call the base class; the attach tracking itself lives in
     * AttachTrackingAdapter.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class SpaceFooterViewHolder extends RecyclerView.ViewHolder {
        public SpaceFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View searchLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);
            searchLayout = itemView.findViewById(R.id.et_home_search_layout);
            itemView.setOnClickListener(this);
            searchLayout.setOnClickListener(this);
        }

        /**
         * INVISIBLE rather than GONE keeps the row's height, so the list does not shift when
         * setData reveals the search bar.
         */
        public void updateVisibility() {
            if (searchVisible) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Both the whole row and the inner search layout route here, so a tap anywhere on the
            // row opens the search page.
            SubActivity.start(context, SubActivity.PageType.SEARCH);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        private HomeBannerItemLayout banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the banner layout, so this cast depends on the root
            // element of listitem_homemain_banner.
            banner = (HomeBannerItemLayout) itemView;
        }

        public void bind() {
            // Both values are passed again on every bind, so the banner picks up a new refresh
            // layout or a new banner list after setData.
            banner.setRefreshLayout(refreshLayout);
            banner.setBanners(bannerList);
        }
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverImage;
        private JyCustomTextView updateCountText;
        private JyCustomTextView lessonTitleText;
        private JyCustomTextView columnTitleText;

        public LessonViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            updateCountText = (JyCustomTextView) itemView.findViewById(R.id.tv_update_count);
            lessonTitleText = (JyCustomTextView) itemView.findViewById(R.id.tv_lesson_title);
            columnTitleText = (JyCustomTextView) itemView.findViewById(R.id.tv_column_title);

            // The cover height is half of the screen width minus 40dp. With a 1080px screen at
            // density 3, 40dp is 120px, giving (1080 - 120) / 2 = 480px. It is set once per
            // holder, since it does not depend on the lesson.
            ViewGroup.LayoutParams coverImageLayoutParams = coverImage.getLayoutParams();
            coverImageLayoutParams.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(40.0F)) / 2;
            coverImage.setLayoutParams(coverImageLayoutParams);
        }

        public void bind(int position) {

            // The view id carries the list index for onClick; it is reset on each bind because a
            // recycled holder can move to another position.
            itemView.setId(position);
            itemView.setOnClickListener(this);
            LessonEntity lesson = lessonList.get(position);
            // An empty cover or the literal text "null" skips loading, leaving the ImageView as it
            // currently is.
            if (!TextUtils.isEmpty(lesson.getCover()) && !TextUtils.equals(lesson.getCover(), "null")) {
                ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
                imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
                ImageLoadUtil.displayImage2(lesson.getCover(), coverImage, imageDisplayOptions);
            }
            // The resource string is a format pattern filled with the lesson's chapter count.
            updateCountText.setText(String.format(CommonUtils.getAppString(R.string.home_choiceness_update_count),
                    lesson.getChapterNum()));
            lessonTitleText.setText(lesson.getName());
            // String concatenation turns a null nick or title into the text "null".
            columnTitleText.setText(lesson.getNick() + "-" + lesson.getTitle());
        }

        @Override
        public void onClick(View view) {
            int index = view.getId();
            // The index is range-checked because setData may have replaced the list with fewer
            // lessons since this row was bound.
            if (index >= 0 && index < lessonList.size()) {
                LessonEntity lesson = lessonList.get(index);
                LessonHomeActivity.start(context, lesson.getId());
            }
        }
    }
    
}
