/*
 * Stops image loading while the photo RecyclerView is settling after a fling and starts it again,
 * redrawing the rows, in any other scroll state.
 */
package com.obdarex.mentor.fragment;

import android.support.v7.widget.RecyclerView;

import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;

/**
 * 图片相册界面列表滚动状态监听
 */
class PictureSmallScrollListener extends RecyclerView.OnScrollListener {

    final PictureSmallFragment owner;

    PictureSmallScrollListener(PictureSmallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only SCROLL_STATE_SETTLING pauses loading; idle and dragging both resume it.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoadUtil.setPauseWork(true);
        }
        else {
            ImageLoadUtil.setPauseWork(false);
            // Redraws rows so images skipped during the pause load; owner.adapter must not be null
            // here.
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
