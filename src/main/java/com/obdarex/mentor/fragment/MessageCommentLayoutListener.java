/*
 * One-shot layout callback for the comment screen that shows the refresh spinner after the
 * recycler view is first laid out; it starts no load itself.
 */
package com.obdarex.mentor.fragment;

import android.view.ViewTreeObserver;

class MessageCommentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageCommentFragment fragment;

    MessageCommentLayoutListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
