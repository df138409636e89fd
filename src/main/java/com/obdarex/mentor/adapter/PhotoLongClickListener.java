/*
 * On a long press, passes a photo whose picture index is 1 to selectionManager.insertPhoto with
 * its grid position. It always returns true, which consumes the event so no ordinary click
 * follows.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import com.obdarex.mentor.entity.JyPhoto;

class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoGridAdapter adapter;
    final JyPhoto photo;
    final int position;

    PhotoLongClickListener(PhotoGridAdapter adapter, JyPhoto photo, int position) {
        this.adapter = adapter;
        this.photo = photo;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        if (photo.getPictureIndex() == 1) {
            adapter.selectionManager.insertPhoto(photo, position);
        }
        return true;
    }
}
