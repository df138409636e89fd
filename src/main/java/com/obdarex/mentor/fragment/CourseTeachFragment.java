package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.adapter.CourseTeachAdapter;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.model.ChapterInfo;
import com.obdarex.mentor.core.http.entity.model.ChapterItemEntity;
import com.obdarex.mentor.core.logic.BaseListPresenter.LoadState;
import com.obdarex.mentor.core.logic.TeachManager;
import com.obdarex.mentor.core.logic.TeachPresenter;
import com.obdarex.mentor.helper.LoginUtils;
import com.obdarex.mentor.util.LogUtils;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeLoadMoreListener;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshListener;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * 功    能:MentorHome我教界面
 */

public class CourseTeachFragment extends QJBaseFragment implements TeachManager.TeachListener,TeachPresenter.TeachView {

    /**
     * Opens the publish flow, or the guide dialog the first time.
     */
    private ImageView publishButton;

    SwipeRefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;

    TeachPresenter presenter;
    CourseTeachAdapter adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TeachPresenter();
        presenter.setView(this);
        // TeachManager is a singleton, so this listener must be unregistered in onDestroy.
        TeachManager.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_teach;
    }

    @Override
    protected void initView(View rootView) {
        publishButton = (ImageView) findView(rootView, R.id.publish_btn);

        refreshLayout = (SwipeRefreshLoadLayout) findView(rootView, R.id.recycler_swipe);
        recyclerView = (RecyclerView) findView(rootView, R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter outlives view recreation. A new one starts with the current sign flag, and
        // later changes arrive through onSignFlagChanged.
        if (adapter == null) {
            adapter = new CourseTeachAdapter(activity, recyclerView);

            int signFlag = TeachManager.getInstance().getSignFlag();
            adapter.setSignFlag(signFlag);
        } else {
            adapter.setRecyclerView(recyclerView);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener(View rootView) {
        if(firstCreate){
            // Registered only on first creation and never removed. It sizes the footer from the
            // last attached child on every layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int FooterHeight = recyclerView.getChildAt(recyclerView.getChildCount() - 1).getHeight();
                    refreshLayout.setFooterViewBottomHeight(FooterHeight);
                }
            });
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only stops the indicators. It does not call presenter.refresh,
                // which onLoadMoreRequest does.
                CourseTeachFragment.this.onRefreshDone();
            }
        });

        refreshLayout.setOnLoadMoreListener(new SwipeLoadMoreListener() {
            @Override
            public void onLoad() {
                onLoadMore();
            }
        });
        publishButton.setOnClickListener(this);
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in turn: clear the view, release the presenter, leave TeachManager.
        presenter.setView((TeachPresenter.TeachView) null);
        presenter.release();
        TeachManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.d(TAG, "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumeAdapter();
        } else {
            pauseAdapter();
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG,"onResume :"+getUserVisibleHint());
        super.onResume();
        // Unlike the learn tab, this one restarts the presenter on every resume.
        presenter.start();
        if (getUserVisibleHint()) {
            resumeAdapter();
        }
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG,"onStop :"+getUserVisibleHint());
        super.onStop();
        presenter.stop();
        // Invisible tabs were already paused in setUserVisibleHint(false).
        if (getUserVisibleHint()) {
            pauseAdapter();
        }
    }

    private void resumeAdapter() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    private void pauseAdapter() {
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (isRepeatClick(view)) {
            return;
        }
        if (view == publishButton) {
            if (LoginUtils.checkLogin(activity)) {
                // Until publishGuideShown is set, the guide dialog shows instead of the publish
                // screen.
                if (!AccountManager.getInstance().getUserInfo().publishGuideShown) {
                    PublishGuideDialogFragment.showGuide(getChildFragmentManager());
                } else {
                    ChapterPublishActivity.start(activity);
                }
            }
        }
    }

    final void onRefreshDone() {
        setRefreshing();
        refreshLayout.stopLoading();
    }

    final void onLoadMoreRequest(){
        presenter.refresh();
    }

    final void onLoadMore() {
        // Kept disabled until onTeachLoaded re-enables it from hasMore.
        refreshLayout.setLoadMoreEnabled(false);
        presenter.loadMore();
    }

    private void setRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onTeachLoaded(final boolean isLocalData,final LoadState updateType, final List<ChapterInfo> teachOnlineList, final ChapterItemEntity resultChapter,final boolean hasMore) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshLayout.stopLoading();

                // Read fresh on each load and set on the adapter before the list changes.
                int teachCount = TeachManager.getInstance().getSignFlag();

                if (isLocalData) {
                    if(updateType == LoadState.UpdateType_Refresh) {

                        refreshLayout.setLoadMoreEnabled(hasMore);

                        // 刷新我教数据并更新我教未读数
                        adapter.setSignFlag(teachCount);
                        // Refresh replaces the list. Load-more appends with addItems.
                        adapter.refreshUI(teachOnlineList);

                    } else if(updateType == LoadState.UpdateType_LoadMore) {

                        refreshLayout.setLoadMoreEnabled(hasMore);
                        adapter.setSignFlag(teachCount);
                        adapter.addItems(teachOnlineList);
                    }

                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.mentorhome_load_error));
                    // On failure the list stays as it was. Only a failed load-more hides the
                    // adapter's loading row.
                    if(updateType == LoadState.UpdateType_LoadMore){
                        adapter.hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onSignFlagChanged(final int signFlag) {
        // Skipped when the fragment has no activity, since the singleton may call it while
        // detached.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setSignFlag(signFlag);
                }
            });
        }
    }

}
