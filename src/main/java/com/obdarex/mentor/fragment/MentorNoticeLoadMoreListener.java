/*
 * Load-more handler for the notice list; a load-more request calls the fragment's stopLoading and
 * starts no request itself.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class MentorNoticeLoadMoreListener implements SwipeRefreshLoadLayout.OnLoadMoreListener {
    final MentorNoticeFragment fragment;

    MentorNoticeLoadMoreListener(MentorNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.stopLoading();
    }
}
