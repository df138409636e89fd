/*
 * One-shot layout callback that, once the root view is laid out, shows the refresh spinner and
 * starts the first notice load.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class MentorNoticeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MentorNoticeFragment fragment;
    final View rootView;

    MentorNoticeLayoutListener(MentorNoticeFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first so later layout passes do not restart the load.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.swipeRefreshLayout.setRefreshing(true);
        fragment.startRefresh();
    }
}
