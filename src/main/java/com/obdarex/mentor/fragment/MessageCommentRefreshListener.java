/*
 * Pull-to-refresh handler for the comment list; each refresh gesture is passed to the fragment's
 * startRefresh.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class MessageCommentRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
    final MessageCommentFragment fragment;

    MessageCommentRefreshListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startRefresh();
    }
}
