/*
 * One-shot layout callback for the mentor home page that, once the root view is laid out, shows
 * the refresh spinner and disables load-more.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class MentorHomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MentorHomeFragment fragment;
    final View rootView;

    MentorHomeLayoutListener(MentorHomeFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered at once so this runs only on the first layout pass.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.refreshLayout.setRefreshing(true);
        fragment.refreshLayout.setLoadMoreEnabled(false);
    }
}
