/*
 * Lists the mentor's own lessons (the "我教" page) in a pull-to-refresh RecyclerView, backed by a
 * TeachPresenter that is attached in onCreate and detached in onDestroy. The presenter starts on
 * every onResume and stops on every onStop. Pull-down and load-more gestures call refresh and
 * loadMore, and the results come back through onTeachLoaded. onTeachLoaded runs on the UI thread,
 * gives the adapter the list and sets load-more from hasMore. The publish button, once login is
 * ensured, opens either a guide dialog or the publish screen.
 */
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
import com.obdarex.mentor.adapter.LessonManageAdapter;
import com.obdarex.mentor.core.chapter.LessonChapterLoader.UpdateType;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.logic.TeachPresenter;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * 功    能:MentorHome我教界面
 */

public class CourseTeachFragment extends QJBaseFragment implements TeachPresenter.TeachView {

    private ImageView publishButton;

    SwipeRefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;

    TeachPresenter presenter;
    LessonManageAdapter adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TeachPresenter();
        presenter.setView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_teach;
    }

    @Override
    protected void initViews(View rootView) {
        publishButton = (ImageView) findChildView(rootView, R.id.publish_btn);

        refreshLayout = (SwipeRefreshLoadLayout) findChildView(rootView, R.id.recycler_swipe);
        recyclerView = (RecyclerView) findChildView(rootView, R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        // The adapter outlives view recreation and is set on the new RecyclerView below.
        if (adapter == null) {
            adapter = new LessonManageAdapter(hostActivity);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        if(isCreating){
            // Registered only on first creation; on each layout pass it sizes the footer from the
            // height of the last attached child, if there is one.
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
                // Pulling down asks the presenter to refresh through onLoadMoreRequest.
                CourseTeachFragment.this.onLoadMoreRequest();
            }
        });

        refreshLayout.setOnLoadMoreListener(new SwipeRefreshLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CourseTeachFragment.this.onLoadMore();
            }
        });
        publishButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in turn: clear the view, release the presenter.
        presenter.setView((TeachPresenter.TeachView) null);
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(tag, "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Attached item views run only while this page is the visible one.
        if (isVisibleToUser) {
            resumeAdapter();
        } else {
            pauseAdapter();
        }
    }

    @Override
    public void onResume() {
        Logger.d(tag,"onResume :"+getUserVisibleHint());
        super.onResume();
        // The presenter starts on every resume, whether or not data is already loaded.
        presenter.start();
        if (getUserVisibleHint()) {
            resumeAdapter();
        }
    }

    @Override
    public void onStop() {
        Logger.d(tag,"onStop :"+getUserVisibleHint());
        super.onStop();
        presenter.stop();
        // Views are paused here only when visible, which mirrors onResume.
        if (getUserVisibleHint()) {
            pauseAdapter();
        }
    }

    private void resumeAdapter() {
        if (adapter != null) {
            adapter.resumeAttachedViews();
        }
    }

    private void pauseAdapter() {
        if (adapter != null) {
            adapter.pauseAttachedViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (isValidClick(view)) {
            return;
        }
        if (view == publishButton) {
            // Nothing happens unless ensureLoggedIn returns true.
            if (LoginGuard.ensureLoggedIn(hostActivity)) {
                // Until the publish agreement is accepted, the guide dialog shows instead of the
                // publish screen.
                if (!hostActivity.getSharedPreferences("key_wether_agreepublish", 0).getBoolean(LoginUserDataSource.getInstance().getUid(), false)) {
                    PublishGuideDialogFragment.showGuide(getChildFragmentManager());
                } else {
                    ChapterPublishActivity.start(hostActivity);
                }
            }
        }
    }

    /**
     * Stops both the refresh spinner and the load-more indicator.
     */
    final void onRefreshDone() {
        setRefreshing();
        refreshLayout.stopLoading();
    }

    final void onLoadMoreRequest(){
        presenter.refresh();
    }

    final void onLoadMore() {
        // Load-more stays off until onTeachLoaded sets it from hasMore, so a second request cannot
        // start while one is pending.
        refreshLayout.setLoadMoreEnabled(false);
        presenter.loadMore();
    }

    private void setRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onTeachLoaded(final boolean isLocalData,final UpdateType updateType, final List<LessonEntity> teachOnlineList, final LessonEntity resultChapter,final boolean hasMore) {
        // All list and indicator changes go through runOnUiThread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both indicators stop for every result, whether it succeeded or failed.
                refreshLayout.setRefreshing(false);
                refreshLayout.stopLoading();

                if (isLocalData) {
                    if(updateType == UpdateType.UpdateType_Refresh) {

                        refreshLayout.setLoadMoreEnabled(hasMore);

                        // 刷新我教数据
                        // Refresh and load-more both get the whole list from the presenter.
                        adapter.setData(teachOnlineList);

                    } else if(updateType == UpdateType.UpdateType_LoadMore) {

                        // Load-more stays available only while the presenter reports more data.
                        refreshLayout.setLoadMoreEnabled(hasMore);
                        adapter.setData(teachOnlineList);
                    }

                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.mentorhome_load_error));
                    // On failure the list stays as it was.
                }
            }
        });
    }

}
