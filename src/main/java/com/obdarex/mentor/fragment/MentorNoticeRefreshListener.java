/*
 * Pull-to-refresh handler for the notice list; each gesture calls startRefresh, the same call the
 * first-layout listener makes.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class MentorNoticeRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
    final MentorNoticeFragment fragment;

    MentorNoticeRefreshListener(MentorNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startRefresh();
    }
}
