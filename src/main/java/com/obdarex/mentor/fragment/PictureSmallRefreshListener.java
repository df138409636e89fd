package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 图片镜头界面刷新事件回调
 */
class PictureSmallRefreshListener implements View.OnClickListener {

    final PictureSmallFragment owner;

    PictureSmallRefreshListener(PictureSmallFragment owner) {
        this.owner = owner;
    }

    /**
     * Forwards every click to owner.listener.stopEditing; the listener must be set.
     */
    @Override
    public void onClick(View v) {
        owner.listener.stopEditing();
    }
}
