/*
 * Shows one conversation and keeps it current. initData reads the chat's type, target id and group
 * id from the arguments and builds a MessageListManager with this fragment as its listener.
 * Changes arrive in onMessagesChanged off the main thread, are copied, and are posted to a
 * main-looper Handler for ChatMessageUpdateRunnable to apply. The package-private fields hold
 * scroll and unread-tip state that the package's Chat* helpers can reach, since each is given this
 * fragment. The presenter follows resume, pause and view destruction, and between onResume and
 * onPause the notifier is told which chat is open.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.ChatMessageAdapter;
import com.obdarex.mentor.core.chapter.MessageListManager;
import com.obdarex.mentor.core.chapter.MessageListManager.MessageUpdateType;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.notification.MessageNotifier;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.chat.ChatInputView;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation, hosted by ChatActivity with the args key_totype, key_toid, key_gid, key_name
 * and key_avatar. MessageListManager keeps the message list and reports its changes, which are
 * applied on the main thread by ChatMessageUpdateRunnable; ChatInputView sends text and voice.
 */
public class ChatFragment extends QJBaseFragment implements MessageListManager.MessageListener {

    /**
     * The conversation key read from the arguments. It goes unchanged to the input view, the
     * presenter and the notifier, and is used again to clear the unread count.
     */
    int chatType;
    String toId;
    long groupId;
    /**
     * Title text; it is null when key_name is missing.
     */
    String chatName;

    SwipeRefreshLoadLayout swipeRefreshLayout;
    TextView unReadView;
    TextView newUnReadView;
    TextView initTipView;
    ChatInputView inputView;
    LinearLayoutManager layoutManager;
    ChatMessageAdapter adapter;
    MessageListManager presenter;

    /**
     * needScroll starts true in initData; the counters and positions below start at zero.
     */
    boolean needScroll;
    int lastPosition;
    int unreadIndex;
    int firstVisiblePosition;
    int scrollOffset;
    int unreadCount;
    /**
     * Looked up by equals in the adapter's list when the unread tip is tapped. The tip can show
     * only while this is non-null and unreadCount is above zero.
     */
    JyMessage firstUnreadMessage;
    boolean loadingOld;

    private TitleLayout titleBar;
    private RecyclerView recyclerView;
    /**
     * Bound to the main looper, so a posted update runs on the UI thread whichever thread posts
     * it. onDestroyView drops anything still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initViews(View view) {
        titleBar = (TitleLayout) findChildView(view, R.id.title_bar_layout);
        swipeRefreshLayout = (SwipeRefreshLoadLayout) findChildView(view, R.id.chat_swipe);
        recyclerView = (RecyclerView) findChildView(view, R.id.chat_recycler);
        initTipView = (TextView) findChildView(view, R.id.chat_inittip);
        unReadView = (TextView) findChildView(view, R.id.chat_unread);
        newUnReadView = (TextView) findChildView(view, R.id.chat_newunread);
        inputView = (ChatInputView) findChildView(view, R.id.chat_input);
        inputView.setRecordContainer((FrameLayout) findChildView(view, R.id.chat_record_container));

        layoutManager = new LinearLayoutManager(hostActivity);
        // The newest message sits at the bottom, as the list opens.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View view) {
        titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new ChatBackClickListener(this));
        swipeRefreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
        recyclerView.addOnScrollListener(new ChatScrollListener(this));
        // Added on the root view's tree observer, so ChatLayoutListener hears every layout pass of
        // the fragment's views.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ChatLayoutListener(this, view));
        // Both tips send their taps to onClick, which tells them apart by identity.
        unReadView.setOnClickListener(this);
        newUnReadView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The fragment needs its arguments: with none, getArguments returns null and the reads
        // below throw. A missing key yields 0 or null instead.
        Bundle args = getArguments();
        chatType = args.getInt("key_totype");
        toId = args.getString("key_toid");
        groupId = args.getLong("key_gid");
        chatName = args.getString("key_name");
        titleBar.setMiddleTextItem(chatName, 0, null);
        inputView.setMessageInfo(chatType, toId, groupId, null, null);
        // Set before the presenter exists, so the first update it produces already sees it.
        needScroll = true;
        // Built last, once every value it takes has been read; this fragment receives its changes.
        presenter = new MessageListManager(chatType, toId, groupId, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // No notification for messages of the chat on screen.
        MessageNotifier.getInstance().setLastMessage(chatType, groupId, toId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: while the fragment is paused, the notifier no longer treats this
        // chat as open.
        presenter.onPause();
        MessageNotifier.getInstance().clearLastMessage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped first, then queued updates are dropped, so no
        // ChatMessageUpdateRunnable runs against the destroyed view.
        presenter.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called on a background thread; the list is copied there so the main thread gets the state
     * of this change. The messages shown are read, so the conversation's unread count is cleared
     * (after the first load has read it for the unread tip).
     */
    @Override
    public void onMessagesChanged(int chatType, String targetId, long sessionId, MessageUpdateType updateType,
                                  List<JyMessage> result, JyMessage single, int type, String ext) {
        // A null result stays null. Otherwise the list is copied, so a later change to the
        // manager's list cannot alter what the posted update applies.
        List<JyMessage> messages = result == null ? null : new ArrayList<>(result);
        // The update type, the extra type and the single message reach the runnable unchanged; ext
        // is not passed on.
        handler.post(new ChatMessageUpdateRunnable(this, chatType, targetId, sessionId, messages, updateType, type, single));
        // Runs on the calling thread right after posting, for every kind of change.
        UnreadMessageManager.getInstance().clearMessages(chatType, toId, groupId);
    }

    /**
     * A pull on the list loads the page before the oldest message held.
     */
    final void stopPresenter() {
        // Delegates to the presenter; the longer list comes back through onMessagesChanged.
        presenter.loadPrevious();
    }

    /**
     * Runs on every scroll: the unread tip shows while unread messages from the opening are still
     * waiting to be scrolled to.
     */
    final void loadOldMessages() {
        // Recomputed on every call, so it turns false once resetUnread clears the count or the
        // message.
        loadingOld = unreadCount > 0 && firstUnreadMessage != null;
        // Text is set and the tip shown only on the first call that finds the tip hidden. For
        // example, an unreadCount of 12 puts 12 in front of the chat_newmsgcount string.
        if (loadingOld && unReadView.getVisibility() != View.VISIBLE) {
            unReadView.setText(unreadCount + getResources().getString(R.string.chat_newmsgcount));
            unReadView.setVisibility(View.VISIBLE);
            // Queued on the tip's own message queue, so it runs after this call returns.
            unReadView.post(new ChatLayoutRunnable(this));
        }
    }

    /**
     * Forgets the unread messages from the opening and hides the tip. loadOldMessages will not
     * show the tip again until both fields are set again.
     */
    final void resetUnread() {
        unreadCount = 0;
        firstUnreadMessage = null;
        loadingOld = false;
        unReadView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == unReadView) {
            // This is -1 when the message is no longer in the list. No scroll happens then, but
            // the tip is still reset.
            int index = adapter.getMessages().indexOf(firstUnreadMessage);
            if (index >= 0) {
                // Adapter positions count the header rows first: with one header, message index 5
                // is position 6, which is placed at the top with offset 0.
                layoutManager.scrollToPositionWithOffset(index + adapter.getHeaderCount(), 0);
            }
            resetUnread();
        } else if (view == newUnReadView) {
            // The last adapter position holds the newest message; scrollOffset returns to 0
            // because the list now sits at its end.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            newUnReadView.setVisibility(View.GONE);
            scrollOffset = 0;
        }
    }
}
