/*
 * Wraps a SwipeRefreshLayout around one list child and adds a bottom ProgressBar footer for
 * load-more. init creates the footer hidden. onFinishInflate takes the list as target, makes a
 * LoadMoreWatcher for it and adds the footer as the last child. The watcher goes straight onto a
 * RecyclerView; for any other list it is put on the view tree while the layout is attached to a
 * window. checkLoadMore sets loadingMore and shows the footer, and only stopLoading clears both,
 * so the two calls must alternate. onMeasure and onLayout place the footer by hand just above the
 * bottom edge.
 */
package com.obdarex.mentor.view.recyclerview.swiperefreshload;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh layout that also loads more. Its list child (the view given in XML) is watched
 * while it scrolls: once the list has been scrolled to its very end, the load-more listener is
 * called, and a small spinner shows at the bottom until stopLoading.
 * The nested OnRefreshListener is the one of SwipeRefreshLayout.
 */
public class SwipeRefreshLoadLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts true; while false, checkLoadMore never fires, whatever the scroll position.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Set when a load-more fires and cleared only by stopLoading, so at most one load-more runs at
     * a time.
     */
    private boolean loadingMore;
    private View target;
    private ProgressBar footerView;
    /**
     * Distance between the layout's bottom edge and the bottom of the load-more spinner.
     */
    private int footerViewBottomHeight;
    /**
     * Footer size in pixels, 40dp: with density 2.0 it is 80. onMeasure uses it for both width and
     * height.
     */
    private int footerHeight;
    /**
     * Non-null only when the target is not a RecyclerView. It is registered on the view tree in
     * onAttachedToWindow and removed in onDetachedFromWindow, so re-attaching does not add it
     * twice.
     */
    private LoadMoreWatcher treeScrollWatcher;

    public SwipeRefreshLoadLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footerView = new ProgressBar(context);
        footerView.setIndeterminate(true);
        footerView.setVisibility(GONE);
        footerHeight = (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child here is the list from XML (the first is the refresh circle). The footer is
        // added after it, so SwipeRefreshLayout still takes the list as its target.
        target = getChildAt(getChildCount() - 1);
        LoadMoreWatcher watcher = new LoadMoreWatcher(this);
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(watcher);
        } else {
            treeScrollWatcher = watcher;
        }
        addView(footerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (treeScrollWatcher != null) {
            getViewTreeObserver().addOnScrollChangedListener(treeScrollWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (treeScrollWatcher != null) {
            getViewTreeObserver().removeOnScrollChangedListener(treeScrollWatcher);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Kept here because autoRefresh has to call the same listener itself.
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Shows the refresh spinner and calls the refresh listener, as a pull by the user would.
     */
    public void autoRefresh() {
        // setRefreshing only shows the spinner and does not notify the listener, so onRefresh is
        // called right after.
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Ends a load-more: the bottom spinner is hidden and the next scroll to the end may load again.
     */
    public void stopLoading() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    public void setFooterViewBottomHeight(int height) {
        // Callers set this from layout passes, so layout is requested only on a change.
        if (footerViewBottomHeight != height) {
            footerViewBottomHeight = height;
            requestLayout();
        }
    }

    /**
     * Called whenever the list scrolls. Loads more only when the list is scrolled (it can go up)
     * and has reached its end (it can't go down).
     */
    final void checkLoadMore() {
        // Every condition must hold: loading enabled, no load running, no pull-to-refresh in
        // progress, a listener set and a target found. canScrollVertically(-1) is true only when
        // content lies above, so a list too short to scroll never triggers a load.
        if (loadMoreEnabled && !loadingMore && !isRefreshing() && loadMoreListener != null && target != null
                && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
            // The flag and the footer are set before the callback, so a listener that calls
            // stopLoading synchronously leaves both cleared.
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The footer is measured after the parent so that it always gets an exact footerHeight
        // square, whatever its own defaults.
        footerView.measure(MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centred horizontally: with the layout 1080 wide and an 80 footer, footerLeft is 500.
        int footerLeft = (getMeasuredWidth() - footerView.getMeasuredWidth()) / 2;
        // With measured height 1000, padding 0, footerViewBottomHeight 50 and footer height 80,
        // the footer spans 870 to 950.
        int footerBottom = getMeasuredHeight() - getPaddingBottom() - footerViewBottomHeight;
        footerView.layout(footerLeft, footerBottom - footerView.getMeasuredHeight(),
                footerLeft + footerView.getMeasuredWidth(), footerBottom);
    }
}
