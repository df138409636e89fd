/*
 * Image event listener for the photo viewer that hides the loading view once the full image has
 * loaded; the preview, ready and error events do nothing.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class PhotoViewImageStateListener implements SubsamplingScaleImageView.OnImageEventListener {
    final PhotoViewFragment fragment;

    PhotoViewImageStateListener(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreviewLoadError(Exception e) {}

    @Override
    public void onReady() {}

    @Override
    public void onImageLoaded() {
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onImageLoadError(Exception e) {}

    @Override
    public void onTileLoadError(Exception e) {}
}
