/*
 * Applies one message-list update to the chat screen. It first stops the refresh indicator, then
 * drops the update unless its requestId, tag and timestamp still match the fragment's chatType,
 * toId and groupId, so results meant for another conversation are ignored. Matching updates are
 * dispatched by updateType, either as a targeted adapter updateMessages at an adapter position
 * (list index plus header count) or as a full setMessages. For Add and After updates arriving
 * while the user is away from the bottom, the new-message count is added to scrollOffset and shown
 * on newUnReadView instead of scrolling.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.chapter.MessageListManager.MessageUpdateType;
import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.ArrayList;
import java.util.List;

class ChatMessageUpdateRunnable implements Runnable {
  final ChatFragment fragment;

  /**
   * Compared against the fragment's chatType.
   */
  final int requestId;

  final String tag;

  /**
   * Compared against the fragment's groupId.
   */
  final long timestamp;

  final List messages;

  final MessageUpdateType updateType;

  /**
   * Meaning depends on updateType: for Init it becomes unreadCount, for Before it sets the scroll
   * target, and for Add and After it is added to scrollOffset.
   */
  final int position;

  /**
   * For Init it becomes firstUnreadMessage; for Add, Update and Delete it is looked up in a list
   * to find its index.
   */
  final JyMessage message;

  ChatMessageUpdateRunnable(final ChatFragment fragment,
      final int requestId,
      final String tag,
      final long timestamp,
      final List messages,
      final MessageUpdateType updateType,
      final int position,
      final JyMessage message) {
    this.fragment = fragment;
    this.requestId = requestId;
    this.tag = tag;
    this.timestamp = timestamp;
    this.messages = messages;
    this.updateType = updateType;
    this.position = position;
    this.message = message;
  }

  @Override
  public void run() {
    fragment.swipeRefreshLayout.setRefreshing(false);
    if (fragment.chatType == requestId && tag.equals(fragment.toId)
        && timestamp == fragment.groupId && messages != null) {
      // The initial tip is hidden as soon as any message is present, for every update type.
      if (messages.size() > 0 && fragment.initTipView != null) {
        fragment.initTipView.setVisibility(View.GONE);
      }
      switch (updateType) {
        case UpdateType_Init:
          // 当前会话列表为空
          if (messages == null || messages.size() == 0) {
            fragment.initTipView.setText(fragment.getResources()
                .getString(R.string.chat_inittip, fragment.chatName));
            fragment.initTipView.setVisibility(View.VISIBLE);
          }
          // firstUnreadMessage is what ChatScrollListener later resolves with getReverseIndex to
          // decide when to reset the unread marker.
          fragment.unreadCount = position;
          fragment.firstUnreadMessage = message;
          // Targets messages.size() plus header count: with 20 messages and one header that is
          // position 21, while the last message sits at 20.
          fragment.layoutManager.scrollToPosition(messages.size() + fragment.adapter.getHeaderCount());
          fragment.adapter.setMessages(messages);
          break;
        case UpdateType_Before:
          // Nothing happens when position is 0; with position 15 and one header the list scrolls
          // to adapter position 15 and updateMessages receives start 1 and count argument 15.
          if (position > 0) {
            fragment.layoutManager.scrollToPosition(position - 1 + fragment.adapter.getHeaderCount());
            fragment.adapter.updateMessages(messages,
                updateType,
                fragment.adapter.getHeaderCount(),
                position);
          }
          break;
        case UpdateType_Add:
          // The left side reduces to item count minus 4 above the last fully visible position (see
          // ChatScrollListener): with 50 items, first visible 20 and last 30, 26 > 10 is true, so
          // the user is treated as away from the bottom; with first 40 and last 49, 6 > 9 is false
          // and the list scrolls down.
          if (fragment.firstVisiblePosition - fragment.lastPosition - 4 > fragment.unreadIndex
              && message.getServerSeq() > 0) {
            // 不可位于底部，显示未读消息数，滚动交由用户控制
            if (position == 0) {
              // This break leaves the whole switch, so the adapter is not updated in this case.
              break;
            }
            // scrollOffset accumulates across updates until ChatScrollListener zeroes it when the
            // last item becomes fully visible.
            fragment.scrollOffset += position;
            if (fragment.scrollOffset > 0) {
              fragment.newUnReadView.setVisibility(View.VISIBLE);
              fragment.newUnReadView.setText(String.valueOf(fragment.scrollOffset) +
                  fragment.getResources().getString(R.string.chat_newmsgcount));
            } else {
              fragment.newUnReadView.setVisibility(View.GONE);
            }
          } else{
            fragment.layoutManager.scrollToPosition(messages.size() + fragment.adapter.getHeaderCount());
          }
          // A message missing from the new list gives index -1 and falls back to a full
          // setMessages.
          int index = messages.indexOf(message);
          if (index > -1 && index < messages.size()) {
            fragment.adapter.updateMessages(messages, updateType, index + fragment.adapter.getHeaderCount(), 0);
          } else{
            fragment.adapter.setMessages(messages);
          }
          break;
        case UpdateType_Update:
          index = messages.indexOf(message);
          if (index > -1 && index < messages.size()) {
            fragment.adapter.updateMessages(messages, updateType, index + fragment.adapter.getHeaderCount(), 0);
          } else{
            fragment.adapter.setMessages(messages);
          }
          break;
        case UpdateType_Delete:
          // The index is taken from the adapter's current list rather than the new one; a null
          // list is treated as empty, which forces setMessages.
          List<JyMessage> cache = fragment.adapter.getMessages();
          if (cache == null) {
            cache = new ArrayList<>();
          }
          index = cache.indexOf(message);
          if (index > -1 && index < cache.size()) {
            fragment.adapter.updateMessages(messages, updateType, index + fragment.adapter.getHeaderCount(), 0);
          } else{
            fragment.adapter.setMessages(messages);
          }
          break;
        case UpdateType_Refresh:
          fragment.adapter.setMessages(messages);
          break;
        case UpdateType_After:
          // Same away-from-bottom test as Add but without the server sequence check; the
          // position-0 break again skips the adapter update.
          if (fragment.firstVisiblePosition - fragment.lastPosition - 4 > fragment.unreadIndex) {
            // 不可位于底部，显示未读消息数，滚动交由用户控制
            if (position == 0) {
              break;
            }
            fragment.scrollOffset += position;
            if (fragment.scrollOffset > 0) {
              fragment.newUnReadView.setVisibility(View.VISIBLE);
              fragment.newUnReadView.setText(String.valueOf(fragment.scrollOffset) +
                  fragment.getResources().getString(R.string.chat_newmsgcount));
            } else {
              fragment.newUnReadView.setVisibility(View.GONE);
            }
          }
          fragment.adapter.setMessages(messages);
          break;
        default:
          break;
      }
    }
  }
}
