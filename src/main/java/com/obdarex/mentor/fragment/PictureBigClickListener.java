/*
 * Click handler for the large picture view; when the fragment's isValidClick rejects the clicked
 * view, the photo provider stops editing.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class PictureBigClickListener implements View.OnClickListener {
    final PictureBigFragment fragment;

    PictureBigClickListener(PictureBigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(!fragment.isValidClick(v)) {
            fragment.photoProvider.stopEditing();
        }
    }
}
