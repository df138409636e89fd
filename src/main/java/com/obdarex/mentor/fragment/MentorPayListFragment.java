/*
 * Lists a mentor's paid lessons under a title that shows the pay count, both taken from the
 * arguments set by newInstance. A MentorPayPresenter bound to the mentor id loads the list. A pull
 * on the refresh layout asks it to load, and results arrive in onListLoaded, which moves to the UI
 * thread, hands the rows to the adapter and ends the refresh. initData fills the title bar, so it
 * relies on initViews having created it first. The presenter is detached and destroyed with the
 * view.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.MentorPayAdapter;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.logic.BaseListPresenter;
import com.obdarex.mentor.core.presenter.MentorPayPresenter;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class MentorPayListFragment extends QJBaseFragment implements MentorPayPresenter.MentorPayView {

    private TitleLayout titleLayout;
    SwipeRefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    MentorPayAdapter adapter;
    private MentorPayPresenter presenter;
    private String mentorId;
    private int payCount;

    List<LessonEntity> payList = new ArrayList<>();

    /**
     * userId is stored as the mentor id, and payCount only feeds the title text.
     */
    public static MentorPayListFragment newInstance(String userId,int payCount) {
        MentorPayListFragment f = new MentorPayListFragment();
        Bundle args = new Bundle();
        args.putString("key_mentorid",userId);
        args.putInt("key_num",payCount);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mentor_paylist;
    }

    @Override
    protected void initViews(final View contentView) {
        titleLayout = (TitleLayout)findChildView(contentView, R.id.title_bar_layout);

        // The back arrow closes the whole host activity rather than returning to a previous
        // fragment.
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_lan88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        titleLayout.setBackgroundColor(ResourceUtils.getColor(R.color.c12));
        titleLayout.getMiddleText().setTextColor(ResourceUtils.getColor(R.color.c6));


        refreshLayout = (SwipeRefreshLoadLayout) contentView.findViewById(R.id.mentorhome_recycler_swipe);
        // One-shot listener, removed on the first layout, that gives the refresh layout full-size
        // RelativeLayout params with an 88dp top margin.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                params.topMargin = ResourceUtils.dp2px(88);
                refreshLayout.setLayoutParams(params);
            }
        });

        recyclerView = (RecyclerView)contentView.findViewById(R.id.mentorhome_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // A new adapter is made for each view, so rows from an earlier view are not kept; the list
        // refills from the presenter.
        adapter = new MentorPayAdapter(hostActivity);

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // stopPresenter is what starts a load here: it calls presenter.loadData, and the
                // result ends in finishRefresh.
                stopPresenter();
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

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mentorId = getArguments().getString("key_mentorid");
        payCount = getArguments().getInt("key_num");
        presenter = new MentorPayPresenter(mentorId);
        presenter.setView(this);
        String format = ResourceUtils.getString(R.string.mentorpaylist_title);
        // payCount is the only format argument, inserted into the title string resource.
        String tit = String.format(format,payCount);
        titleLayout.setMiddleTextItem(tit,0,null);

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is detached before destroy, so the presenter no longer holds this fragment
        // after its views are gone.
        presenter.setView(null);
        presenter.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter!=null) {
            // Rebinds all rows before resuming the attached views, so items reflect any change
            // made while the fragment was paused.
            adapter.notifyDataSetChanged();
            adapter.resumeAttachedViews();
        }
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null)adapter.pauseAttachedViews();
        presenter.pause();
    }




    final void refreshAdapter(){
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    final void stopPresenter(){
        presenter.loadData();
    }
    final void finishRefresh(){
        refreshLayout.setRefreshing(false);
        // Resets both the indicator and the presenter's loading state.
        presenter.stopLoading();
    }
    final void startRefresh(){
        refreshLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if(isValidClick(v))return;
        // Only the title-back id is handled; other clicks do nothing.
        switch(v.getId()){
            case R.id.mentorhome_title_back:
                hostActivity.finish();
                break;
        }
    }

    @Override
    public void onListLoaded(final boolean isAppend, BaseListPresenter.LoadState state, final List<LessonEntity> data, final LessonEntity mentorInfo, final boolean isLoadComplete) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data, isAppend and isLoadComplete are passed through without checking state,
                // and the refresh always ends afterwards.
                adapter.setData(data,isAppend,isLoadComplete);
                finishRefresh();
            }

        });

    }

}
