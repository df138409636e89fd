/*
 * Shows the user's subscribed mentors (the "我学" page) in a pull-to-refresh RecyclerView, backed by
 * a LearnPresenter that is registered in onCreate and released in onDestroy. Pull-down and
 * load-more gestures turn off load-more and ask the presenter for data. The presenter answers
 * through onLearnLoaded and onLearnChanged, which hand the list to the adapter and switch the
 * empty page and load-more on or off. Visibility hints and lifecycle callbacks decide when the
 * presenter starts and when the adapter's attached views are paused or resumed.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.LessonSubscribeAdapter;
import com.obdarex.mentor.core.chapter.LessonChapterLoader.UpdateType;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.logic.BaseListPresenter.LoadType;
import com.obdarex.mentor.core.logic.LearnPresenter;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.EmptyPageBox;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * 功    能:MentorHome我学界面
 */

public class CourseLearnFragment extends QJBaseFragment implements LearnPresenter.LearnView{

    SwipeRefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Created only when null in initViews, so the same adapter and its data are reattached when
     * the view is rebuilt.
     */
    LessonSubscribeAdapter adapter;
    /**
     * Inflated lazily from a ViewStub by showEmptyPage.
     */
    private EmptyPageBox emptyPageBox = null;
    LearnPresenter presenter;
    /**
     * True from onResume until onPause; setUserVisibleHint uses it to restart the presenter when
     * the page becomes visible while already resumed.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LearnPresenter();
        presenter.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_learn;
    }
    @Override
    protected void initViews(View rootView) {
        // A rebuilt root view has a fresh ViewStub, so the old box is dropped and showEmptyPage
        // inflates the new stub.
        emptyPageBox = null;

        refreshLayout = (SwipeRefreshLoadLayout) findChildView(rootView, R.id.recycler_swipe);
        recyclerView = (RecyclerView) findChildView(rootView, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        if (adapter == null) {
            adapter = new LessonSubscribeAdapter(hostActivity, recyclerView);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        // Registered only on first creation and never removed. It runs on every layout pass and
        // sizes the footer from the height of the last attached child, if there is one.
        if(isCreating){
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (recyclerView.getChildCount() == 0) return;
                    int FooterHeight = recyclerView.getChildAt(recyclerView.getChildCount() - 1).getHeight();
                    refreshLayout.setFooterViewBottomHeight(FooterHeight);
                }
            });
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CourseLearnFragment.this.onRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new SwipeRefreshLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CourseLearnFragment.this.onLoadMore();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When the view is rebuilt rather than first created, an adapter holding zero
        // subscriptions brings the empty page back at once.
        if (!isCreating && adapter.getSubscribeCount() == 0) {
            showEmptyPage();
        }
    }

    @Override
    public void onDestroy() {
        presenter.release();
        presenter.unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(tag, "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible hint with nothing loaded starts the presenter. Later, becoming visible
        // while resumed starts it again, for example when switching back to this tab while the
        // activity stays in front.
        if(isVisibleToUser&&!presenter.isLearnLoaded()){
            presenter.start();
        } else {
            //reset未读的数据
            if (resumed && isVisibleToUser) {
                Logger.d(tag, "重置我学未读数");
                presenter.start();
            }
        }

        // Attached item views run only while this page is the visible one.
        if(isVisibleToUser){
            resumeAdapter();
        }else{
            pauseAdapter();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts on resume whether or not the page is visible, but adapter views resume
        // only when it is visible.
        if(!presenter.isLearnLoaded()){
            presenter.start();
        }
        if(getUserVisibleHint()){
            resumeAdapter();
        }
        Logger.d(tag,"onResume :"+getUserVisibleHint());
        // Set last, so setUserVisibleHint treats the page as resumed only after this method has
        // run.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        Logger.d(tag,"onStop :"+getUserVisibleHint());
        super.onStop();
        presenter.stop();
        // Views are paused here only when visible, which mirrors onResume, where they are resumed
        // only when visible.
        if(getUserVisibleHint()) {
            pauseAdapter();
        }
    }

    private void resumeAdapter(){
        if(adapter!=null){
            adapter.resumeAttachedViews();
        }
    }
    private void pauseAdapter(){
        if(adapter!=null){
            adapter.pauseAttachedViews();
        }
    }

    /**
     * Load-more stays off while a refresh is pending; onLearnLoaded turns it back on from hasMore
     * when data arrives.
     */
    final void onRefresh() {
        refreshLayout.setLoadMoreEnabled(false);
        presenter.refresh();
    }
    final void onLoadMore() {
        refreshLayout.setLoadMoreEnabled(false);
        presenter.loadMore();
    }

    @Override
    public void onLearnLoaded(boolean isLocalData,final UpdateType updateType, final List<Mentor> buyChapterList, final boolean hasMore) {
        // Both indicators stop for every result, whether it succeeded or failed.
        refreshLayout.setRefreshing(false);
        refreshLayout.stopLoading();

        // When isLocalData is false, an error toast is shown and the adapter keeps its current
        // list.
        if (isLocalData) {
            // After a refresh, an empty list shows the empty page and a non-empty one, for example
            // three mentors, hides it.
            if (updateType == UpdateType.UpdateType_Refresh) {
                if (buyChapterList.isEmpty()) {
                    showEmptyPage();
                } else {
                    hideEmptyPage();
                }
                refreshLayout.setLoadMoreEnabled(hasMore);
            } else if (updateType == UpdateType.UpdateType_LoadMore) {
                refreshLayout.stopLoading();
                refreshLayout.setLoadMoreEnabled(hasMore);
            }
            // For both refresh and load-more, the adapter receives the full list from the
            // presenter.
            adapter.setData(buyChapterList);
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.mentorhome_load_error));
        }
    }

    @Override
    public void onLearnChanged(final LoadType loadType, final List<Mentor> buyChapterList, final Mentor resultChapter) {
        // All adapter changes go through runOnUiThread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Buy, pay and load-more pass the new list to the adapter. Collect sends change
                // notifications only and does not pass the list.
                if(loadType == LoadType.LoadType_Buy) {
                    adapter.notifyDataSetChanged();
                    adapter.setData(buyChapterList);
                } else if(loadType == LoadType.LoadType_Collect) {
                    for(Mentor itemEntity : buyChapterList){
                        adapter.notifyItemChanged(buyChapterList.indexOf(itemEntity));
                    }
                    adapter.notifyDataSetChanged();
                } else if(loadType == LoadType.LoadType_Pay) {
                    adapter.setData(buyChapterList);
                } else if(loadType == LoadType.LoadType_LoadMore) {
                    adapter.setData(buyChapterList);
                }
            }
        });
    }

    private void showEmptyPage() {
        // A ViewStub can be inflated only once, so the box is looked up on the first call and
        // reused afterwards.
        if (emptyPageBox == null) {
            ViewStub vs = (ViewStub) findRootView(R.id.empty_page_vs);
            vs.inflate();
            emptyPageBox = (EmptyPageBox) findRootView(R.id.empty_page_layout);
        }
        emptyPageBox.setVisibility(View.VISIBLE);
        emptyPageBox.showEmptyState(R.mipmap.i_woxue_queshengtu300, R.string.home_course_learn_empty_tips);
    }

    private void hideEmptyPage() {
        // If the stub was never inflated, there is nothing to hide.
        if(emptyPageBox != null) {
            emptyPageBox.setVisibility(View.GONE);
        }
    }
}
