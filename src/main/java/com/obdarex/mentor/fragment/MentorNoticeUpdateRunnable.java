/*
 * Runnable that ends both notice indicators: the refresh spinner through hideRefresh and the
 * layout's load-more state through stopLoading.
 */
package com.obdarex.mentor.fragment;

class MentorNoticeUpdateRunnable implements Runnable {
    final MentorNoticeFragment fragment;

    MentorNoticeUpdateRunnable(MentorNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideRefresh();
        fragment.swipeRefreshLayout.stopLoading();
    }
}
