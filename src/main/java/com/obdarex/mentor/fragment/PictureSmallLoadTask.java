/*
 * Fetches one page of photos from owner.listener and posts them to the UI thread, where
 * PictureSmallResultTask passes them to the adapter.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.entity.JyPhoto;

import java.util.List;

/**
 * 图片相册界面加载任务
 */
class PictureSmallLoadTask implements Runnable {

    final PictureSmallFragment owner;
    final int startIndex;
    /**
     * The start and end indexes are passed to getPhotoPage unchanged.
     */
    final int endIndex;

    PictureSmallLoadTask(PictureSmallFragment owner, int startIndex, int endIndex) {
        this.owner = owner;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void run() {
        List<JyPhoto> photos = owner.listener.getPhotoPage(startIndex, endIndex);
        // A null page posts nothing, so the adapter keeps what it already shows.
        if (photos != null) {
            owner.hostActivity.runOnUiThread(new PictureSmallResultTask(this, photos));
        }
    }
}
