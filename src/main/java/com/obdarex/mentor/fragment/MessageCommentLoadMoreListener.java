/*
 * Load-more handler for the comment list; a load-more request only calls the fragment's
 * stopLoading, so no further page is fetched here.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class MessageCommentLoadMoreListener implements SwipeRefreshLoadLayout.OnLoadMoreListener {
    final MessageCommentFragment fragment;

    MessageCommentLoadMoreListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.stopLoading();
    }
}
