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
import com.obdarex.mentor.core.http.entity.course.ChapterItemEntity;
import com.obdarex.mentor.core.presenter.BasePresenter;
import com.obdarex.mentor.core.presenter.HomePresenter;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.ILoadMore;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.IPullRefresh;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * Home feed list. Presenter callbacks are passed to the UI thread before they touch the adapter or
 * the refresh layout.
 */
public class HomeMainFragment extends QJBaseFragment implements HomePresenter.HomeView{
    private TitleLayout titleLayout;
    SwipeRefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    HomeMainAdapter adapter;
    HomePresenter presenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives as long as the fragment, not the view: it is created here and
        // detached and destroyed in onDestroy.
        presenter = new HomePresenter();
        presenter.setView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initViews(View contentView) {
        titleLayout = (TitleLayout)findView(contentView,R.id.title_bar_layout);
        titleLayout.setMiddleTitle(ResourceUtils.getString(R.string.app_name),0,null);
        titleLayout.setRightButton(null, R.mipmap.b_sousuo_lan88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubActivity.start(activity, SubActivity.PageType.SEARCH);
            }
        });
        refreshLayout = (SwipeRefreshLoadLayout) contentView.findViewById(R.id.homemain_recycler_swipe);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.homemain_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter survives view recreation. A new view only rebinds it to the new RecyclerView
        // and refresh layout.
        if(adapter==null)
            adapter = new HomeMainAdapter(activity,recyclerView,refreshLayout);
        else {
            adapter.setRecyclerView(recyclerView);
            adapter.setRefreshLayout(refreshLayout);
        }
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new IPullRefresh() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new ILoadMore() {
            @Override
            public void onLoad() {
            }
        });


    }

    @Override
    protected void bindListeners(View contentView) {
        // The first load starts only when the page is visible to the user. It waits for the first
        // layout pass, and the listener removes itself so it runs once per view.
        if(isVisibleToUser)
            refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // These new params replace the existing ones, so any layout rules from XML are
                    // dropped. The result is a full-size box pushed down 88dp.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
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

        presenter.resume();
        if(adapter!=null)adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        if(adapter!=null) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.setView(null);
        presenter.destroy();
    }

    /**
     * Load-more is turned off, so data arrives only through refresh.
     */
    final void reloadData(){
        setRefreshEnabled();
        refreshLayout.autoRefresh();
    }
    final void loadFirstPage(){
        presenter.loadData();
    }

    final void finishRefresh(){
        refreshLayout.setRefreshing(false);
        presenter.stopLoading();
    }

    public void refreshPresenter(){
        if(presenter!=null) {
            presenter.loadData();
        }
    }
    private void setRefreshEnabled(){
        refreshLayout.setLoadMoreEnabled(false);
    }
    /**
     * On a non-success state the list keeps its current rows, but the spinner is stopped and
     * loading is halted either way.
     */
    @Override
    public void onListLoaded(final boolean isAppend, final BasePresenter.LoadState state, final List<ChapterItemEntity> data, final boolean isLoadComplete) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(state== BasePresenter.LoadState.SUCCESS)
                    adapter.setData(data,isAppend,isLoadComplete);
                finishRefresh();
            }
        });
    }

    @Override
    public void onListChanged(final BasePresenter.LoadType loadType, final List<ChapterItemEntity> data, ChapterItemEntity ext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateData(data);
            }

        });
    }
}
