package com.obdarex.mentor.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.MentorNoticeAdapter;
import com.obdarex.mentor.core.http.entity.message.NoticeEntity;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.core.chapter.NoticeListLoader;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.EmptyPageBox;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout.OnLoadMoreListener;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 功能描述: 班级公告列表界面
 *
 */
public class MentorNoticeFragment extends QJBaseFragment implements NoticeListLoader.OnLoadListener {
    private TitleLayout titleBar;
    private StickyListHeadersListView noticeListView;
    SwipeRefreshLoadLayout swipeRefreshLayout;
    private MentorNoticeAdapter adapter;
    private NoticeListLoader presenter;
    private List<NoticeEntity> notices;
    private EmptyPageBox emptyPageBox = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mentornotice;
    }

    @Override
    protected void initViews(View view) {
        titleBar = (TitleLayout) findChildView(view, R.id.title_bar_layout);
        titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new MentorNoticeBackClickListener(this));
        titleBar.setMiddleTextItem(CommonUtils.getAppString(R.string.noticelist_title), 0, null);
        noticeListView = (StickyListHeadersListView) view.findViewById(R.id.mentornotice_noticelist);
        View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.listitem_notice_space_header, null);
        noticeListView.addHeaderView(headerView);
        swipeRefreshLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.mentornotice_recycler_swipe);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                startRefresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                stopLoading();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    /**
     * 功能描述:请求数据
     */
    final void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 加载更多。
     */
    final void stopLoading() {
        swipeRefreshLayout.setLoadMoreEnabled(false);
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.setListener(null);
        presenter.onDestroy();
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        adapter = new MentorNoticeAdapter(hostActivity);
        noticeListView.setAdapter(adapter);
        presenter = new NoticeListLoader();
        presenter.setListener(this);
    }

    @Override
    public void onResult(boolean success, NoticeListLoader.UpdateType updateType, List<NoticeEntity> data, boolean hasMore) {
        hostActivity.runOnUiThread(new MentorNoticeUpdateRunnable(this));
        hideEmptyView();
        switch (updateType) {
            case UpdateType_Refresh:
            case UpdateType_LoadMore:
                if (success) {
                    notices = new ArrayList<>(data);
                    adapter.setNotices(notices);
                    notifyAdapterChanged();
                    if (updateType == NoticeListLoader.UpdateType.UpdateType_LoadMore) {
                        swipeRefreshLayout.setLoadMoreEnabled(hasMore);
                    } else {
                        if (data != null && !data.isEmpty()) {
                            UnreadMessageManager.getInstance().clearUnread(UnreadMessageManager.UnreadType.Type_Notice, data.get(0).getCreateTime());
                        } else {
                            showEmptyView();
                        }
                        swipeRefreshLayout.setLoadMoreEnabled(true);
                    }
                } else {
                    notifyAdapterChanged();
                    swipeRefreshLayout.setLoadMoreEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    private void notifyAdapterChanged() {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    final void hideRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showEmptyView() {
        if (emptyPageBox == null) {
            ViewStub vs = (ViewStub) findRootView(R.id.empty_page_vs);
            vs.inflate();
            emptyPageBox = (EmptyPageBox) findRootView(R.id.empty_page_layout);
        }
        emptyPageBox.showEmptyState(R.mipmap.i_tongzhi_queshengtu300, R.string.message_notice_empty_tips);
    }

    private void hideEmptyView() {
        if (emptyPageBox != null) {
            emptyPageBox.setVisibility(View.GONE);
        }
    }
}
