/*
 * Forwards a tap to the adapter's onClickCheck, passing the holder's checkbox together with the
 * view that was actually clicked.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import com.obdarex.mentor.entity.JyPhoto;

class PhotoHolderClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final JyPhoto photo;
    final PhotoGridAdapter.ImageViewHolder holder;

    PhotoHolderClickListener(PhotoGridAdapter adapter, JyPhoto photo, PhotoGridAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.onClickCheck(photo, holder.checkBox, view);
    }
}
