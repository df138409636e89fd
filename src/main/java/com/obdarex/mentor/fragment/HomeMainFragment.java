/*
 * Shows the home feed, a list of banners and lessons inside a pull-to-refresh layout, fed by a
 * HomeDataLoader that this fragment listens to. The loader is created in onCreate and lives until
 * onDestroy, while the adapter is kept across view recreation and rebound to each new refresh
 * layout. A pull gesture asks the loader to refresh, and the first layout of a visible fragment
 * starts the layout's auto refresh. Results come back through onHomeDataLoaded and are moved to
 * the UI thread. They go into the adapter only on success, and the refresh indicator is always
 * stopped.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.adapter.HomeMainAdapter;
import com.obdarex.mentor.core.chapter.HomeDataLoader;
import com.obdarex.mentor.core.http.entity.banner.BannerEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

public class HomeMainFragment extends QJBaseFragment implements HomeDataLoader.HomeDataListener{
    private TitleLayout titleLayout;
    SwipeRefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    HomeMainAdapter adapter;
    HomeDataLoader presenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so it survives view recreation;
        // its listener is cleared in onDestroy.
        presenter = new HomeDataLoader();
        presenter.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initViews(View contentView) {
        titleLayout = (TitleLayout)findChildView(contentView,R.id.title_bar_layout);
        titleLayout.setMiddleTextItem(ResourceUtils.getString(R.string.app_name),0,null);
        titleLayout.setRightItemIcon(null, R.mipmap.b_sousuo_lan88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubActivity.start(hostActivity, SubActivity.PageType.SEARCH);
            }
        });
        refreshLayout = (SwipeRefreshLoadLayout) contentView.findViewById(R.id.homemain_recycler_swipe);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.homemain_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Reuses the adapter when the view is recreated, pointing it at the new refresh layout so
        // it does not keep the old one.
        if(adapter==null)
            adapter = new HomeMainAdapter(hostActivity,refreshLayout);
        else {
            adapter.setRefreshLayout(refreshLayout);
        }
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });


    }

    @Override
    protected void initListeners(View contentView) {
        // Only a fragment that is visible to the user at view setup gets the first-layout hook and
        // its initial refresh.
        if(getUserVisibleHint())
            refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback, so the margin and the reload happen once per
                    // view, not on every layout pass.
                    refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    // New full-size RelativeLayout params with an 88dp top margin, converted to
                    // pixels, replace the existing params.
                    params.topMargin = ResourceUtils.dp2px(88);
                    refreshLayout.setLayoutParams(params);
                    reloadData();
                }
            });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
        // Forwards resume to the loader and to the views the adapter currently has attached;
        // onPause mirrors this.
        if(adapter!=null)adapter.resumeAttachedViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        if(adapter!=null) {
            adapter.pauseAttachedViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the loader is destroyed, so the loader no longer holds
        // this fragment as its listener.
        presenter.setListener(null);
        presenter.onDestroy();
    }

    final void reloadData(){
        // Load-more is switched off before each automatic refresh; its listener does nothing in
        // this fragment.
        setRefreshEnabled();
        refreshLayout.autoRefresh();
    }
    final void loadFirstPage(){
        // Reached from the refresh listener; the loader reports back through onHomeDataLoaded.
        presenter.refresh();
    }

    final void finishRefresh(){
        refreshLayout.setRefreshing(false);
        refreshLayout.stopLoading();
    }

    public void refreshPresenter(){
        // Null-guarded because the loader exists only after onCreate, and this method is public.
        if(presenter!=null) {
            presenter.refresh();
        }
    }
    private void setRefreshEnabled(){
        refreshLayout.setLoadMoreEnabled(false);
    }
    @Override
    public void onHomeDataLoaded(final boolean success, final boolean isFirstPage, final List<BannerEntity> chapters, final List<LessonEntity> courses) {
        // Moves to the UI thread before touching views; on failure the old list stays and only the
        // indicator is stopped.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success)
                    adapter.setData(chapters,courses);
                finishRefresh();
            }
        });
    }
}
