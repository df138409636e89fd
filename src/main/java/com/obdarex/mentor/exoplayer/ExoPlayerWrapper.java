package com.obdarex.mentor.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An ExoPlayer (r1.x) over the platform MediaPlayer. It keeps ExoPlayer's model: playWhenReady
 * decides whether a prepared player plays, and the listener hears every change of playWhenReady
 * or of the playback state (STATE_PREPARING, STATE_BUFFERING, STATE_READY, STATE_ENDED).
 */
public class ExoPlayerWrapper implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Where the media comes from: the uri, fetched with the given user agent.
     */
    public abstract static class MediaSource {
        private final Context context;
        private final String userAgent;
        private final Uri uri;

        protected MediaSource(Context context, String userAgent, Uri uri) {
            this.context = context;
            this.userAgent = userAgent;
            this.uri = uri;
        }

        void attach(MediaPlayer mediaPlayer) throws IOException {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", userAgent);
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    public interface PlayerListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final MediaSource source;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerListener listener;
    private int state = STATE_IDLE;
    private boolean prepared;
    private boolean playWhenReady;
    private long pendingSeek;
    private int bufferedPercentage;

    public ExoPlayerWrapper(MediaSource source) {
        this.source = source;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerControl getPlayerControl() {
        return new PlayerControl(this);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void prepare() {
        if (state != STATE_IDLE) {
            return;
        }
        try {
            source.attach(mediaPlayer);
        } catch (IOException e) {
            if (listener != null) {
                listener.onPlayerError(e);
            }
            return;
        }
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void release() {
        prepared = false;
        state = STATE_IDLE;
        mediaPlayer.release();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
                if (state == STATE_ENDED) {
                    state = STATE_READY;
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyListener();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public boolean isBuffering() {
        return state == STATE_BUFFERING;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingSeek > 0) {
            mediaPlayer.seekTo((int) pendingSeek);
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onPlayerError(new IOException("MediaPlayer error " + what + ", " + extra));
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    private void setState(int state) {
        this.state = state;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
