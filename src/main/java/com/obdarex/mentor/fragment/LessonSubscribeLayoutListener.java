/*
 * One-shot layout callback that shows the refresh spinner and starts the first subscription list
 * load once the recycler view is laid out.
 */
package com.obdarex.mentor.fragment;

import android.view.ViewTreeObserver;

class LessonSubscribeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LessonSubscribeFragment fragment;

    LessonSubscribeLayoutListener(LessonSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not reload again.
        fragment.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.refreshLayout.setRefreshing(true);
        fragment.refreshData();
    }
}
