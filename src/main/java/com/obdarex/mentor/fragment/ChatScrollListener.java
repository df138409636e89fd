/*
 * Records scroll state on the chat fragment for ChatMessageUpdateRunnable, which uses it to decide
 * whether the user sits near the bottom. Each scroll event also asks the fragment to load older
 * messages, may clear the unread marker once the first unread message is reached, and hides the
 * new-message badge when the last item is fully visible.
 */
package com.obdarex.mentor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.util.CommonUtils;

class ChatScrollListener extends RecyclerView.OnScrollListener {
  final ChatFragment fragment;

  ChatScrollListener(final ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // The keyboard is hidden once when a drag or fling starts after needScroll was set; clearing
    // the flag first stops repeated calls.
    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
      if (fragment.needScroll) {
        fragment.needScroll = false;
        CommonUtils.hideSoftInput(fragment.hostActivity);
      }
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // Going by the code, lastPosition holds the first fully visible item, unreadIndex the span
    // between first and last fully visible items, and firstVisiblePosition the total item count.
    fragment.lastPosition = fragment.layoutManager.findFirstCompletelyVisibleItemPosition();
    fragment.unreadIndex = fragment.layoutManager.findLastCompletelyVisibleItemPosition() - fragment.layoutManager
        .findFirstCompletelyVisibleItemPosition();
    fragment.firstVisiblePosition = fragment.layoutManager.getItemCount();
    // 最后一个完整可见项的位置
    int visible = fragment.layoutManager.findLastCompletelyVisibleItemPosition();
    // 当前列表最后一个的位置
    int last = recyclerView.getAdapter().getItemCount() - 1;
    // Called on every scroll callback, including while loadingOld is already true.
    fragment.loadOldMessages();
    if (fragment.loadingOld) {
      // With 50 items and realPos 10 the estimate is 38, so resetUnread runs once the first fully
      // visible item is 38 or earlier.
      int realPos = fragment.presenter.getReverseIndex(fragment.firstUnreadMessage);
      if (fragment.firstVisiblePosition - 2 - realPos >= 0 && fragment.firstVisiblePosition
          - 2 - realPos >= fragment.lastPosition) {
        // 第一条未读消息已滚动到可见范围
        fragment.resetUnread();
      }
    }

    // Reaching the last item clears the badge and zeroes scrollOffset, so the next
    // away-from-bottom count starts fresh.
    if (fragment.newUnReadView.getVisibility() == View.VISIBLE && visible == last) {
      fragment.newUnReadView.setVisibility(View.GONE);
      fragment.scrollOffset = 0;
    }
  }
}
