package com.obdarex.mentor.adapter;

import android.view.View;

import com.obdarex.mentor.entity.JyPhoto;

/**
 * Tap handler for a grid cell. The checks run in order, and the first that applies decides the
 * action.
 */
class PhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final JyPhoto photo;
    final int position;
    final PhotoGridAdapter.ImageViewHolder holder;

    PhotoClickListener(PhotoGridAdapter adapter, JyPhoto photo, int position, PhotoGridAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Video taps go to the selection manager first. If it returns true, the tap is consumed
        // there.
        if (photo.getSourceType() == 2 && adapter.selectionManager.handleVideoClick(photo)) {
            return;
        }
        //非选择模式
        if (!adapter.selectionManager.isSelectMode()) {
            if (adapter.selectionManager.isPending(photo)) {
                // A pending photo opens only when its picture index is 1. Otherwise the tap does
                // nothing.
                if (photo.getPictureIndex() == 1) {
                    adapter.selectionManager.openPending(photo);
                }
            } else {
                //查看图片
                if (photo.getPictureIndex() == 1) {
                    adapter.selectionManager.openPhoto(photo, position);
                } else {
                    adapter.onClickCheck(photo, holder.checkBox, holder.checkBox);
                }

            }
        } else {
            // In select mode every tap toggles the check, whatever the photo type.
            adapter.onClickCheck(photo, holder.checkBox, holder.checkBox);
        }
    }
}
