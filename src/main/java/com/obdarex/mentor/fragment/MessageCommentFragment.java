package com.obdarex.mentor.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.CommentAdapter;
import com.obdarex.mentor.core.http.entity.message.MessageEntity;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.core.chapter.MsgCommentPresenter;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.EmptyPageBox;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout.OnLoadMoreListener;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * 功能描述:评论消息列表
 *
 */
public class MessageCommentFragment extends QJBaseFragment implements MsgCommentPresenter.MsgCommentCallback {


    SwipeRefreshLoadLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    private CommentAdapter adapter;

    private TitleLayout titleBar;

    private MsgCommentPresenter presenter;

    private EmptyPageBox emptyPageBox = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_comment;
    }

    @Override
    protected void initViews(View view) {
        titleBar = (TitleLayout) findChildView(view, R.id.title_bar_layout);
        swipeRefreshLayout = (SwipeRefreshLoadLayout) findChildView(view, R.id.recycler_swipe);
        recyclerView = (RecyclerView) findChildView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new CommentAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initListeners(View view) {
        titleBar.setMiddleTextItem(CommonUtils.getAppString(R.string.comment_title), 0, null);
        titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        titleBar.getLine().setVisibility(View.GONE);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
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

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        presenter = new MsgCommentPresenter();
        presenter.setCallback(this);
        startRefresh();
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
        presenter.setCallback(null);
        presenter.onDestroy();
    }

    @Override
    public void onClick(View view) {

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
    public void onResult(boolean success, MsgCommentPresenter.UpdateType type, List<MessageEntity> notifications, boolean canLoadMore) {
        hideEmptyView();
        if (success) {
            if (type == MsgCommentPresenter.UpdateType.UpdateType_Refresh) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMoreEnabled(canLoadMore);
                if (notifications == null || notifications.isEmpty()) {
                    showEmptyView();
                } else {
                    UnreadMessageManager.getInstance().clearUnread(UnreadMessageManager.UnreadType.Type_Comment, notifications.get(0).getCreateTime());
                }
            } else if (type == MsgCommentPresenter.UpdateType.UpdateType_LoadMore) {
                swipeRefreshLayout.setLoadMoreEnabled(canLoadMore);
                swipeRefreshLayout.stopLoading();
            }
            adapter.setData(notifications);
        } else {
            if (type == MsgCommentPresenter.UpdateType.UpdateType_Refresh) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast("请求数据失败");
            } else if (type == MsgCommentPresenter.UpdateType.UpdateType_LoadMore) {
                swipeRefreshLayout.setLoadMoreEnabled(true);
                swipeRefreshLayout.stopLoading();
            }
        }
    }

    private void showEmptyView() {
        if (emptyPageBox == null) {
            ViewStub vs = (ViewStub) findRootView(R.id.empty_page_vs);
            vs.inflate();
            emptyPageBox = (EmptyPageBox) findRootView(R.id.empty_page_layout);
        }
        emptyPageBox.showEmptyState(R.mipmap.i_pinglun_queshengtu300, R.string.message_comment_empty_tips);

    }

    private void hideEmptyView() {
        if (emptyPageBox != null) {
            emptyPageBox.setVisibility(View.GONE);
        }
    }
}
