/*
 * Handles a tap on a photo grid cell and chooses between the selection manager's insertPhoto or
 * updatePhoto and a checkbox toggle. The choice depends on whether the manager is editing, whether
 * the photo is already selected, and the photo's picture index.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

import com.obdarex.mentor.entity.JyPhoto;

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
        // A video over the size limit (containsPhoto) cannot be chosen, so its tap ends here.
        if (photo.getSourceType() == 2 && adapter.selectionManager.containsPhoto(photo)) {
            return;
        }
        //非选择模式
        if (!adapter.selectionManager.isEditing()) {
            // If the photo is already selected and its picture index is 1, it goes to updatePhoto;
            // any other selected photo ignores the tap.
            if (adapter.selectionManager.isSelected(photo)) {
                if (photo.getPictureIndex() == 1) {
                    adapter.selectionManager.updatePhoto(photo);
                }
            } else {
                //查看图片
                if (photo.getPictureIndex() == 1) {
                    adapter.selectionManager.insertPhoto(photo, position);
                } else {
                    // Otherwise the tap acts as a checkbox tap, with the checkbox passed as both
                    // the box and the clicked view.
                    adapter.onClickCheck(photo, holder.checkBox, holder.checkBox);
                }

            }
        } else {
            // In editing mode, every tap that got past the video check toggles the checkbox.
            adapter.onClickCheck(photo, holder.checkBox, holder.checkBox);
        }
    }
}
