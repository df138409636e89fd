/*
 * Answers a load-more gesture only by calling stopRefresh on HomeActivity, so this listener never
 * requests a further page.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class HomeLoadMoreListener implements SwipeRefreshLoadLayout.OnLoadMoreListener {
    final HomeActivity activity;

    HomeLoadMoreListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.stopRefresh();
    }

}
