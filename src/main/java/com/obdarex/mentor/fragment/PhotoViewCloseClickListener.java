/*
 * Close button handler for the photo viewer; a click finishes the fragment's host activity, not
 * only the fragment.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class PhotoViewCloseClickListener implements View.OnClickListener {
    final PhotoViewFragment fragment;

    PhotoViewCloseClickListener(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hostActivity.finish();
    }
}
