/*
 * Starts playback as soon as the MediaPlayer reports that preparation has finished, so no separate
 * start call is needed after preparing.
 */
package com.obdarex.mentor.view;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final CustomPictureVideoLayout videoLayout;

    VideoPreparedListener(CustomPictureVideoLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
