/*
 * Sends clicks on the picture screen to owner.listener.startEditing, after a check through
 * owner.isValidClick.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 图片镜头界面点击事件监听
 */
class PictureSmallClickListener implements View.OnClickListener {

    final PictureSmallFragment owner;

    PictureSmallClickListener(PictureSmallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The early return happens when isValidClick returns true, so editing starts only when it
        // returns false.
        if (owner.isValidClick(v)) {
            return;
        }
        owner.listener.startEditing();
    }
}
