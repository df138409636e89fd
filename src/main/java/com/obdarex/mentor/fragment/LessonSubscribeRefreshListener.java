/*
 * Pull-to-refresh handler for the lesson subscription list; each gesture calls refreshData, the
 * same method used for the first load after layout.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class LessonSubscribeRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
    final LessonSubscribeFragment fragment;

    LessonSubscribeRefreshListener(LessonSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshData();
    }
}
