/*
 * Turns on the chat refresh indicator at the first global layout of the given view; the listener
 * unregisters itself beforehand, so later layouts leave the indicator alone.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final ChatFragment fragment;

  final View view;

  ChatLayoutListener(final ChatFragment fragment, final View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void onGlobalLayout() {
    // 保证只执行一次
    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    fragment.swipeRefreshLayout.setRefreshing(true);
  }
}
