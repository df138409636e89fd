/*
 * Shows the lesson list of one channel under a title bar whose color and title come from the
 * newInstance arguments. initViews reads those arguments, including the channel id that initData
 * then uses to build the RecommendPresenter, so initViews must run before initData. The presenter
 * loads at once and again on every pull. Full results arrive in onListLoaded and changed lists in
 * onListChanged, and both move to the UI thread before touching the adapter. The presenter is
 * detached and destroyed with the view, while the adapter is kept and reused.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.RecommendAdapter;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.logic.BaseListPresenter;
import com.obdarex.mentor.core.presenter.RecommendPresenter;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

public class RecommendFragment extends QJBaseFragment implements RecommendPresenter.RecommendView {

    private TitleLayout titleLayout;
    SwipeRefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;
    private RecommendPresenter presenter;
    /**
     * Filled from the uid argument of newInstance, which is stored under the channel key.
     */
    private long channelId;//lanmuId
    private int color;
    private String recommendTitle;//标题

    RecommendAdapter adapter = null;

    /**
     * uid becomes the presenter's channel id, color is a color int passed straight to the title
     * bar background, and title becomes the middle text.
     */
    public static RecommendFragment newInstance( long uid,int color,String title) {
        RecommendFragment f = new RecommendFragment();
        Bundle args = new Bundle();
        args.putLong("key_channel",uid);
        args.putInt("key_color",color);
        args.putString("key_recommend_title",title);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initViews(View contentView) {
        // Arguments are read here rather than in initData because the title bar needs the title
        // and color now; channelId is then ready when initData builds the presenter.
        recommendTitle = getArguments().getString("key_recommend_title");
        color = getArguments().getInt("key_color");
        channelId = getArguments().getLong("key_channel");
        titleLayout = (TitleLayout)findChildView(contentView, R.id.title_bar_layout);
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_bai88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        titleLayout.setBackgroundColor(color);
        titleLayout.setMiddleTextItem(recommendTitle,0,null);
        titleLayout.getMiddleText().setTextColor(ResourceUtils.getColor(R.color.c12));
        refreshLayout = (SwipeRefreshLoadLayout) findChildView(contentView, R.id.recycler_swipe);
        recyclerView = (RecyclerView)findChildView(contentView, R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Created once and reused when the view is recreated.
        if(adapter == null)
            adapter = new RecommendAdapter(hostActivity,recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListeners(View contentView) {
        // One-shot listener: after the first layout it removes itself and adds an 88dp top margin
        // to the refresh layout's existing params, which must be RelativeLayout params for the
        // cast.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams refLP = (RelativeLayout.LayoutParams)refreshLayout.getLayoutParams();
                // Skipped when the refresh layout has no params yet.
                if(refLP!=null) {

                    refLP.topMargin = ResourceUtils.dp2px(88);
                    refreshLayout.setLayoutParams(refLP);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the indicator and asks the presenter for the list again.
                startRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        presenter = new RecommendPresenter(channelId);
        presenter.setView(this);
        // Loads straight away, without the refresh indicator; startRefresh is used only for pulls.
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.resume();
        if(adapter!=null)adapter.resumeAttachedViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.pause();
        if(adapter!=null)adapter.pauseAttachedViews();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.setView(null);
        presenter.destroy();
    }

    final void startRefresh(){
        refreshLayout.setRefreshing(true);
        presenter.loadData();
    }
    final void finishRefresh(){
        refreshLayout.setRefreshing(false);
        presenter.stopLoading();
    }

    @Override
    public void onListLoaded(boolean isAppend, final BaseListPresenter.LoadState state, final List<Lesson> data, final boolean isLoadComplete) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a SUCCESS state replaces the adapter data; any other state keeps the
                // current rows, and the indicator is ended either way.
                if(state== BaseListPresenter.LoadState.SUCCESS) {
                    adapter.setData(data, isLoadComplete);
                }
                finishRefresh();
            }
        });

    }

    @Override
    public void onListChanged(final BaseListPresenter.LoadType loadType, final List<Lesson> data, Lesson ext) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the changed list to the adapter whatever the load type.
                adapter.updateData(data);
            }

        });
    }
}
