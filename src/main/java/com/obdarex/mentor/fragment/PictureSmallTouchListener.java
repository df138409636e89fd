/*
 * Consumes every touch event on the picture list view it is attached to.
 */
package com.obdarex.mentor.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 图片镜头界面列表触摸事件监听
 */
class PictureSmallTouchListener implements View.OnTouchListener {

    final PictureSmallFragment owner;

    PictureSmallTouchListener(PictureSmallFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true handles each event here, so the view never processes touches itself.
        return true;
    }
}
