package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.CommentActivity;
import com.obdarex.mentor.activity.NoticeActivity;
import com.obdarex.mentor.adapter.ChatListAdapter;
import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.core.event.UnReadListEvent;
import com.obdarex.mentor.core.event.UnreadCountEvent;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.MessageOptionPopup;
import com.obdarex.mentor.view.TitleLayout;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述: 评论和公告界面
 *
 */
public class MessageListFragment extends QJBaseFragment {
    private TitleLayout titleBar;
    ListView listView;
    private TextView noticeUnreadText;
    private TextView commentUnreadText;
    private View spaceLayout;
    private ChatListAdapter adapter;
    List<MessageRecord> unreadMessages;
    MessageOptionPopup loadingDialog2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initViews(View view) {
        titleBar = (TitleLayout) findChildView(view, R.id.title_bar_layout);
        titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        titleBar.setMiddleTextItem(CommonUtils.getAppString(R.string.message_title), 0, null);
        titleBar.getLine().setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.fragment_user_chat_listview);
        View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.listitem_message_header, null);
        noticeUnreadText = (TextView) headerView.findViewById(R.id.notice_unread_num_text);
        commentUnreadText = (TextView) headerView.findViewById(R.id.comment_unread_num_text);
        spaceLayout = headerView.findViewById(R.id.space_layout);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new MessageListItemClickListener(this));
        listView.setOnItemLongClickListener(new MessageListItemLongClickListener(this));
        headerView.findViewById(R.id.notice_layout).setOnClickListener(this);
        headerView.findViewById(R.id.comment_layout).setOnClickListener(this);
    }

    @Override
    protected void initListeners(View view) {
        adapter = new ChatListAdapter(hostActivity);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        EventBusHolder.getBus().register(this);
        UnreadMessageManager.getInstance().syncMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (isValidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.notice_layout:
                NoticeActivity.start(hostActivity);
                break;
            case R.id.comment_layout:
                CommentActivity.start(hostActivity);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unReadCommentAndNotice(UnreadCountEvent event) {
        if (event.getCommentCount() > 0) {
            commentUnreadText.setVisibility(View.VISIBLE);
            commentUnreadText.setText(String.valueOf(event.getCommentCount()));
        } else {
            commentUnreadText.setVisibility(View.GONE);
        }
        if (event.getNoticeCount() > 0) {
            noticeUnreadText.setVisibility(View.VISIBLE);
            noticeUnreadText.setText(String.valueOf(event.getNoticeCount()));
        } else {
            noticeUnreadText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unReadMsg(UnReadListEvent event) {
        unreadMessages = event.getUnReads();
        Collections.sort(unreadMessages, MessageRecord.orderComparator);
        if (unreadMessages.isEmpty()) {
            spaceLayout.setVisibility(View.GONE);
        } else {
            spaceLayout.setVisibility(View.VISIBLE);
        }
        adapter.setConversations(unreadMessages);
    }


}
