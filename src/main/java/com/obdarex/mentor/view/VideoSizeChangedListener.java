/*
 * On each video size report, logs the new width and height under the layout's log tag and then
 * passes them to the layout's updateTextureTransform.
 */
package com.obdarex.mentor.view;

import android.media.MediaPlayer;

import com.obdarex.mentor.util.Logger;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    final CustomPictureVideoLayout videoLayout;

    VideoSizeChangedListener(CustomPictureVideoLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug(videoLayout.logTag,"视频大小："+width+"====="+height);
        videoLayout.updateTextureTransform(width, height);
    }
}
