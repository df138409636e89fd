/*
 * Waits for the home screen's first layout pass, then shows the refresh spinner and loads the home
 * data once.
 */
package com.obdarex.mentor.activity;

import android.view.ViewTreeObserver;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeActivity activity;

    HomeLayoutListener(HomeActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this a one-shot; left registered, every later layout pass
        // would reload the data.
        activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.mSwipeRefreshLoadLayout.setRefreshing(true);
        activity.mSwipeRefreshLoadLayout.setLoadingMore(false);
        activity.homePresenter.loadData();
    }

}
