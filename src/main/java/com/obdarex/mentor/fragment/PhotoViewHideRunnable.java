/*
 * Runnable that hides the photo viewer's loading view; because it changes a view, it must run on
 * the UI thread.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class PhotoViewHideRunnable implements Runnable {
    final PhotoViewFragment fragment;

    PhotoViewHideRunnable(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
