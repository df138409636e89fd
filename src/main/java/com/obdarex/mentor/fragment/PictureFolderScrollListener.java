/*
 * Stops image loading while the folder list is flinging and starts it again once the list slows to
 * a touch scroll or comes to rest.
 */
package com.obdarex.mentor.fragment;

import android.widget.AbsListView;

import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;

/**
 * 图片文件夹界面列表滚动状态监听
 */
class PictureFolderScrollListener implements AbsListView.OnScrollListener {

    final PictureFolderFragment owner;

    PictureFolderScrollListener(PictureFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果是惯性滑动状态，则暂停加载
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Loading pauses only for the fling state.
            ImageLoadUtil.setPauseWork(true);
        }
        else {
            ImageLoadUtil.setPauseWork(false);
            // Redrawing rows after resuming lets rows skipped during the fling load their images;
            // owner.adapter must already be set by PictureFolderHandler.
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
