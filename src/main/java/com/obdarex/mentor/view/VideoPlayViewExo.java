/*
 * A video view that inflates its own layout, routes an ExoPlayerWrapper's output into a
 * TextureView and fits the picture to the view with a transform matrix. The surface callbacks
 * drive the player's life. When the texture becomes available, the player gets a Surface and seeks
 * back to the saved position. When the texture is destroyed, the position is saved and the player
 * released. Player callbacks then toggle the loading spinner, audio focus, the replay overlay and
 * the controller's play/pause button, and a nonzero video size fades out the preview image.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.exoplayer.ExoPlayerWrapper;
import com.obdarex.mentor.exoplayer.VideoControllerView;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.ToastUtils;

public class VideoPlayViewExo extends RelativeLayout implements TextureView.SurfaceTextureListener,
        View.OnClickListener, ExoPlayerWrapper.PlayerListener {

    public String TAG = VideoPlayViewExo.class.getSimpleName();

    private TextureView textureView;
    ImageView previewImg;
    private ImageView loadingImg;
    private AnimationDrawable loadingAnim;
    private ViewGroup controllerContainer;
    private VideoControllerView controllerView;

    private AudioManager audioManager;

    /**
     * Video frame size from onVideoSizeChanged; it stays 0 until then, which keeps updateTransform
     * from running.
     */
    private int pixelWidth = 0;
    private int pixelHeight = 0;
    /**
     * These hold the TextureView surface size from the surface callbacks, not the video size.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Rotation in degrees that the player leaves for the view to apply.
     */
    private int rotation = 0;
    ViewGroup playLayout;
    ExoPlayerWrapper player;
    /**
     * Playback position saved when the surface is destroyed and used again when a new surface
     * becomes available.
     */
    private long position;
    private TextView tipsText;
    private View.OnClickListener backListener;

    /**
     * Built once at field initialization and passed to every request and abandon call, so
     * abandoning releases the same focus that was requested.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    private VideoControllerView.PlaybackListener controllerListener = new ControllerEventListener(this);


    public VideoPlayViewExo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoPlayViewExo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // initViews must run first because initAudio attaches a touch listener to the textureView
        // that initViews finds.
        initViews();
        initAudio();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflates directly into this view, so the findViewById calls below search its own
        // children.
        inflater.inflate(R.layout.view_video_play, this);

        playLayout = (ViewGroup) findViewById(R.id.play_layout);
        tipsText = (TextView) findViewById(R.id.play_tips);
        textureView = (TextureView) findViewById(R.id.video_texture);
        previewImg = (ImageView) findViewById(R.id.preview_img);
        loadingImg = (ImageView) findViewById(R.id.loading_img);

        controllerContainer = (ViewGroup) findViewById(R.id.mediaplayercontrol_container);

        // The controller is built in code and attached into the layout's container; its playback
        // events come back through controllerListener.
        controllerView = new VideoControllerView(getContext());
        controllerView.attachTo(controllerContainer);
        controllerView.setPlaybackListener(controllerListener);

        findViewById(R.id.video_tabbar_back).setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        previewImg.setOnClickListener(this);
        playLayout.setOnClickListener(this);
    }

    private void initAudio() {
        audioManager = (AudioManager) MentorApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        textureView.setOnTouchListener(new PreviewTouchListener(this));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        videoWidth = width;
        videoHeight = height;

        // Without a player, only the surface size is recorded.
        if (player != null) {
            player.setSurface(new Surface(surface));
            // A saved position above 1 goes back by one, e.g. 5000 becomes 4999; 0 and 1 are used
            // as they are.
            player.seekTo(position > 1 ? position - 1 : position);
        }

        updateTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.debug(TAG, "onSurfaceTextureSizeChanged_width:" + width);
        Logger.debug(TAG, "onSurfaceTextureSizeChanged_height:" + height);
        videoWidth = width;
        videoHeight = height;
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false below tells TextureView that this listener releases the SurfaceTexture,
        // which happens here. The position is read before the player is released.
        surface.release();
        if (player != null) {
            position = player.getPlayerControl().getCurrentPosition();
            player.release();
        }
        audioManager.abandonAudioFocus(focusListener);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 2: preparing, 3: buffering, 4: ready, 5: ended
        switch (playbackState) {
            case 3:
                Logger.debug(TAG, "STATE_BUFFERING");
                // The spinner shows only while the player intends to play, so buffering while
                // paused shows nothing.
                if (this.player != null && player.getPlayWhenReady()) {
                    showLoading();
                }
                break;
            case 4:
                Logger.debug(TAG, "STATE_READY");
                // Focus is held only while the player is actually playing and is given up
                // otherwise.
                if (this.player != null && this.player.getPlayerControl().isPlaying()) {
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                } else {
                    audioManager.abandonAudioFocus(focusListener);
                }
                hideLoading();
                // This private seekTo does not move the player; it calls showWithTimeout(0) on the
                // controller.
                seekTo(0);
                break;
            case 2:
                Logger.debug(TAG, "STATE_PREPARING");
                break;
            case 5:
                Logger.debug(TAG, "STATE_ENDED");
                // Leaves the finished video paused at the start, so a later play begins from the
                // beginning.
                this.player.setPlayWhenReady(false);
                this.player.seekTo(0L);
                showReplay();
                break;
            default:
                break;
        }
        // Runs for every state, including unlisted ones, so the button follows each change.
        if (controllerView != null) {
            controllerView.updatePlayPauseButton();
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        // The error is printed and shown as a toast; the player itself is not touched here.
        e.printStackTrace();
        hideLoading();
        ToastUtils.showToast(CommonUtils.getAppString(R.string.video_load_error));
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        pixelWidth = width;
        pixelHeight = height;
        rotation = unappliedRotationDegrees;
        if (pixelWidth < pixelHeight) {

        }
        updateTransform();
        // A zero size still updates the stored values and transform but keeps the preview in
        // place.
        if (width > 0 && height > 0) {
            fadeOutPreview();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_layout) {
            // A tap on the overlay acts as a tap on the controller's pause button. Taps on
            // textureView and previewImg also reach this method but match neither id.
            controllerView.pauseButton.performClick();
        } else if (v.getId() == R.id.video_tabbar_back) {
            if (backListener != null) {
                backListener.onClick(v);
            }
        }
    }

    /**
     * Shows or hides the controller overlay; playback itself is not changed.
     */
    final void togglePlayback() {
        if (controllerView != null) {
            if (controllerView.isShowing()) {
                controllerView.hide();
            } else {
                controllerView.show();
            }
        }
    }

    private void updateTransform() {
        // Waits until the video size is known.
        if (pixelWidth == 0 || pixelHeight == 0) {
            return;
        }

        float translateX = 0;
        float translateY = 0;

        float scaleX = 1;
        float scaleY = 1;

        float viewWidthPixelHeightRatio = (float) pixelWidth / pixelHeight;
        float videoHeightVideoHeightRatio = (float) videoWidth / videoHeight;

        // Example: a 1920x1080 video (1.778) on a 1080x1080 surface (1.0) is wider, so scaleY =
        // 1.0/1.778 = 0.5625 and translateY = (1080 - 607.5)/2 = 236.25, which centers a
        // letterboxed picture. A narrower video shrinks X instead, and equal ratios keep a scale
        // of 1.
        if (viewWidthPixelHeightRatio > videoHeightVideoHeightRatio) {
            scaleY = videoHeightVideoHeightRatio / viewWidthPixelHeightRatio;
            translateY = (videoHeight - (videoHeight * scaleY)) / 2;
        } else if (viewWidthPixelHeightRatio < videoHeightVideoHeightRatio) {
            scaleX = viewWidthPixelHeightRatio / videoHeightVideoHeightRatio;
            translateX = (videoWidth - (videoWidth * scaleX)) / 2;
        }

        Logger.debug(TAG, "translateX == " + translateX + ", translateY == " + translateY);
        // Starts from a copy of the view's own matrix and applies scale, translate, then rotation
        // about the surface center, in that order.
        Matrix txform = new Matrix(textureView.getMatrix());
        txform.postScale(scaleX, scaleY);
        txform.postTranslate(translateX, translateY);
        txform.postRotate(rotation, videoWidth / 2, videoHeight / 2);
        // For a 90 degree turn, the picture is scaled again by height/width around the same
        // center, e.g. by 0.5 on a 1920x960 surface.
        if (rotation == 90) {
            float scale = (float) videoHeight / videoWidth;
            txform.postScale(scale, scale, videoWidth / 2, videoHeight / 2);
        }
        textureView.setTransform(txform);
    }

    private void showLoading() {
        // The AnimationDrawable is loaded once and reused on later calls.
        if (loadingAnim == null) {
            loadingAnim = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.progress_drawable);
            loadingImg.setImageDrawable(loadingAnim);
        }
        loadingAnim.start();
        loadingImg.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        // Also works before any showLoading, since stop is skipped when the drawable was never
        // loaded.
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        loadingImg.setVisibility(View.GONE);
    }

    /**
     * Shares the playLayout overlay with showReplay; only the label differs.
     */
    final void showContinue() {
        tipsText.setText(CommonUtils.getString(R.string.text_continue));
        playLayout.setVisibility(View.VISIBLE);
    }

    private void showReplay() {
        tipsText.setText(CommonUtils.getString(R.string.text_replay));
        playLayout.setVisibility(View.VISIBLE);
    }

    private void fadeOutPreview() {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(500);
        // The alpha change is not kept after the 500 ms run, so the image draws fully opaque again
        // unless its visibility is changed.
        fadeOutAnim.setFillAfter(false);
        fadeOutAnim.setAnimationListener(new FadeOutAnimationListener(this));
        previewImg.startAnimation(fadeOutAnim);
    }

    private void seekTo(int offset) {
        // Does not touch the player; offset goes straight to the controller's showWithTimeout.
        controllerView.showWithTimeout(offset);
    }

}
