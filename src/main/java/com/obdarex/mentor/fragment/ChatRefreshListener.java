/*
 * Responds to the chat's pull-to-refresh gesture only by calling the fragment's stopPresenter.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class ChatRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
  final ChatFragment fragment;

  ChatRefreshListener(final ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    fragment.stopPresenter();
  }
}
