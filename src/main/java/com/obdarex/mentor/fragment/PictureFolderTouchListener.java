/*
 * Consumes every touch event on the folder list view it is attached to.
 */
package com.obdarex.mentor.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 图片文件夹界面列表触摸事件监听
 */
class PictureFolderTouchListener implements View.OnTouchListener {

    final PictureFolderFragment owner;

    PictureFolderTouchListener(PictureFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each event as handled, so the view's own touch handling does not
        // get it.
        return true;
    }
}
