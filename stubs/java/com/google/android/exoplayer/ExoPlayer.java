// Stand-in for ExoPlayer r1.x's player interface (com.google.android.exoplayer.ExoPlayer): the playback
// states and the calls util.PlayerControl makes.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    /** In ms; a negative value when not known. */
    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}
