/*
 * When playback completes, stops the player and makes the layout's playImage and previewImage
 * visible again. A stopped MediaPlayer must be prepared again before it can replay.
 */
package com.obdarex.mentor.view;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final CustomPictureVideoLayout videoLayout;

    VideoCompletionListener(CustomPictureVideoLayout videoLayout) {
        this.videoLayout = videoLayout;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        videoLayout.playImage.setVisibility(View.VISIBLE);
        videoLayout.previewImage.setVisibility(View.VISIBLE);
    }
}
