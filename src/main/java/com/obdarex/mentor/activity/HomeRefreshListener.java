/*
 * Passes the home list's pull-to-refresh gesture to HomeActivity.startRefresh, which handles the
 * refresh.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class HomeRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
    final HomeActivity activity;

    HomeRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.startRefresh();
    }

}
