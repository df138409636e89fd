/*
 * Pull-to-refresh handler for the mentor home page; each refresh gesture calls the fragment's
 * reloadData.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class MentorHomeRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
    final MentorHomeFragment fragment;

    MentorHomeRefreshListener(MentorHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadData();
    }
}
