/*
 * Plays one lesson video on a TextureView through ExoPlayerWrapper, with a cover image, loading
 * spinner, title bar, lock button and VideoControllerView, plus swipe gestures for seeking, volume
 * and brightness. onCreate resolves the model's path, initViews builds the views and the player,
 * and the surface callbacks attach the player and restore the position. Player state callbacks
 * drive the loading view, audio focus and layout. screenMode (0 = full screen) and locked decide
 * what a tap shows. Touches pass through onTouch into a GestureDetector; onDown and onScroll
 * choose one gesture per drag, and ACTION_UP commits a pending seek.
 */
package com.obdarex.mentor.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.exoplayer.ExoPlayerWrapper;
import com.obdarex.mentor.exoplayer.ExtractorMediaSource;
import com.obdarex.mentor.exoplayer.HlsMediaSource;
import com.obdarex.mentor.exoplayer.VideoControllerView;
import com.obdarex.mentor.exoplayer.VideoTitleBar;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.ToastUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Plays a lesson video, with gestures for seeking, volume and brightness.
 */
public class VideoPlayFragmentExo extends QJBaseFragment
        implements GestureDetector.OnGestureListener, TextureView.SurfaceTextureListener,
        View.OnClickListener, View.OnTouchListener, VideoControllerView.ScreenSwitchListener,
        VideoTitleBar.BackClickListener, ExoPlayerWrapper.PlayerListener {

    /**
     * Full starts playing at once in full-screen mode and finishes the activity on end or back.
     * Default waits for a tap and starts in the compact mode.
     */
    public enum PlayMode {
        Default, Full
    }

    /**
     * Serializable so it can travel in the fragment's argument Bundle. onCreate rewrites videoPath
     * in place to the path that is actually played.
     */
    public static class VideoModel implements Serializable {
        public String coverUrl;
        public String videoPath;
        public String lessonTitle;
        public String lessonSubtitle;
        public PlayMode playMode = PlayMode.Default;
    }

    /**
     * The model is stored under "key_video_model", the key onCreate reads back, so a fragment made
     * with the empty constructor alone has no model.
     */
    public static VideoPlayFragmentExo newInstance(VideoModel args) {
        VideoPlayFragmentExo fragment = new VideoPlayFragmentExo();
        Bundle param = new Bundle();
        param.putSerializable("key_video_model", args);
        fragment.setArguments(param);
        return fragment;
    }

    public VideoPlayFragmentExo() {
        // Required empty public constructor
    }

    private VideoModel videoModel;
    private AudioManager audioManager;

    public String logTag = VideoPlayFragmentExo.class.getSimpleName();

    /**
     * Both stay 0 until onVideoSizeChanged runs, and updateTextureTransform does nothing while
     * either is 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Taken from the pixelWidthHeightRatio argument of onVideoSizeChanged and used as degrees in
     * postRotate.
     */
    private int rotation = 0;
    private boolean locked = false;
    // 0 is full screen, any other value is the compact screen
    private int screenMode = 1;
    private String title;
    private String subtitle;
    private long seekDuration;

    private TextureView videoTexture;
    private ViewGroup controllerContainer;
    ViewGroup playLayout;
    ImageView previewImage;
    private ImageView loadingImage;

    private VideoTitleBar titleBar;
    private VideoControllerView controller;
    private ImageView lockButton;
    ImageView firstPlayButton;
    private TextView tipsText;
    private AnimationDrawable loadingAnimation;

    private int surfaceWidth;
    private int surfaceHeight;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new VideoPlayAudioFocusListener(this);
    private VideoControllerView.PlaybackListener controllerListener =
            new VideoPlayControllerListener(this);

    /**
     * Position in milliseconds captured in onPause and re-applied when a surface becomes
     * available; releasePlayer resets it to 0.
     */
    private long savedPosition;

    // player
    ExoPlayerWrapper player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This manager is used only for audio focus; volume gestures use volumeAudioManager
        // instead.
        audioManager = (AudioManager)MentorApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Keeps the display on for as long as the host window holds this flag.
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getArguments() != null) {
            videoModel = (VideoModel)getArguments().getSerializable("key_video_model");
            // Only non-local URIs are rewritten: a downloaded copy wins if its file exists,
            // otherwise the path gets the static host prefix. Local paths are kept as given, and
            // title and subtitle are assigned only in this branch.
            if (videoModel != null && ImageUris.isNonLocalUri(videoModel.videoPath)) {
                // get from cache path
                String cachedPath = AppPaths.videoPath(videoModel.videoPath);
                if (TextUtils.isEmpty(cachedPath) || !new File(cachedPath).exists()) {
                    videoModel.videoPath = ImageUris.prefixWithStaticHost(videoModel.videoPath);
                } else {
                    videoModel.videoPath = cachedPath;
                }

                title = videoModel.lessonTitle;
                subtitle = videoModel.lessonSubtitle;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_play;
    }

    @Override
    protected void initViews(View rootView) {

        playLayout = (ViewGroup)rootView.findViewById(R.id.play_layout);
        tipsText = (TextView)rootView.findViewById(R.id.play_tips);
        videoTexture = (TextureView)rootView.findViewById(R.id.video_texture);
        previewImage = (ImageView)rootView.findViewById(R.id.preview_img);
        loadingImage = (ImageView)rootView.findViewById(R.id.loading_img);

        // control area
        controllerContainer = (ViewGroup) findRootView(R.id.mediaplayercontrol_container);
        // The controller is created here rather than inflated, then attached to the container from
        // the layout.
        controller = new VideoControllerView(hostActivity);
        controller.attachTo(controllerContainer);
        controller.setPlaybackListener(controllerListener);
        controller.setMediaUrl(videoModel.videoPath);

        // title
        titleBar = (VideoTitleBar) findRootView(R.id.video_titlebar);
        setTitles(title, subtitle);

        // lock btn
        lockButton = (ImageView) findRootView(R.id.video_lock);
        lockButton.setOnClickListener(this);

        // fistPlayButton
        firstPlayButton = (ImageView) findRootView(R.id.first_play);
        firstPlayButton.setOnClickListener(this);

        //gesture
        volumeLayout = (RelativeLayout) findRootView(R.id.gesture_volume_layout);
        brightLayout = (RelativeLayout) findRootView(R.id.gesture_bright_layout);
        progressLayout = (RelativeLayout) findRootView(R.id.gesture_progress_layout);
        progressTimeText = (TextView) findRootView(R.id.geture_tv_progress_time);
        durationText = (TextView) findRootView(R.id.geture_tv_progress_duration);
        volumePercentText = (TextView) findRootView(R.id.geture_tv_volume_percentage);
        brightPercentText = (TextView) findRootView(R.id.geture_tv_bright_percentage);
        progressIcon = (ImageView) findRootView(R.id.gesture_iv_progress);
        volumeIcon = (ImageView) findRootView(R.id.gesture_iv_player_volume);
        brightIcon = (ImageView) findRootView(R.id.gesture_iv_player_bright);
        volumeBar = (ProgressBar) findRootView(R.id.gesture_pb_player_volume);
        brightBar = (ProgressBar) findRootView(R.id.gesture_pb_player_bright);
        progressBar = (ProgressBar) findRootView(R.id.gesture_pb_progress);

        gestureDetector = new GestureDetector(hostActivity, this);
        gestureDetector.setIsLongpressEnabled(true);

        // The bar's range is the music stream's own volume steps, so gesture steps map one-to-one
        // onto system volume levels.
        volumeAudioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = volumeAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = volumeAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);

        brightBar.setMax(100);
        // The clamp keeps the starting value in [0.01, 1]. The window default of -1 (no override)
        // becomes 0.01, so the bar starts at 1.
        brightness = hostActivity.getWindow().getAttributes().screenBrightness;
        if (brightness > 1)
            brightness = 1;
        else if (brightness < 0.01f)
            brightness = 0.01f;
        brightBar.setProgress((int) (brightness * 100));
        //gesture control end

        controller.setScreenSwitchListener(this);
        videoTexture.setSurfaceTextureListener(this);
        videoTexture.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        playLayout.setOnClickListener(this);

        if (TextUtils.isEmpty(videoModel.coverUrl)) {
            previewImage.setVisibility(View.GONE);
        } else {
            ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
            imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(videoModel.coverUrl, previewImage, imageDisplayOptions);
        }

        // show loading state
        showLoading();

        // init player
        initPlayer();

        // This runs after initPlayer, so Full's screenMode = 0 is not applied here; it takes
        // effect when STATE_READY calls setScreenMode.
        switch (videoModel.playMode) {
            case Full: {
                firstPlayButton.setVisibility(View.GONE);
                screenMode = 0;
            } break;
            case Default:
            default: {
                firstPlayButton.setVisibility(View.VISIBLE);
            } break;
        }
    }

    @Override
    protected void initListeners(View rootView) {
        // The touch listener feeds the gesture detector. Because videoTexture also has a click
        // listener, it is clickable and keeps receiving the rest of a drag even though onDown
        // returns false.
        videoTexture.setOnTouchListener(this);
    }


    public void setTitles(String title, String subtitle) {
        titleBar.setTitle(title);
        titleBar.setSubtitle(subtitle);
        titleBar.setOnBackClickListener(this);
    }

    @Override
    public void onPause() {
        // Pausing and saving the position here lets onSurfaceTextureAvailable restore it when the
        // view comes back.
        if (player != null) {
            player.setPlayWhenReady(false);
            savedPosition = player.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        showContinueTip();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Logs the event only when playback left off strictly between 0 ms and 60 seconds. It must
        // run before releasePlayer nulls the player.
        if (player != null && player.getCurrentPosition() > 0 && player.getCurrentPosition() < 60000) {
            Analytics.logEvent("jump_out_dot");
        }
        releasePlayer();

        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

        // The size is stored first so that updateTextureTransform below uses the new surface
        // dimensions.
        surfaceWidth = width;
        surfaceHeight = height;

        if (player != null) {
            Surface surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            // A saved position above 1 ms is sought 1 ms earlier, for example 5000 becomes 4999; 0
            // and 1 are sought as they are.
            player.seekTo(savedPosition > 1 ? savedPosition - 1 : savedPosition);
        }

        updateTextureTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(logTag, "onSurfaceTextureSizeChanged_width:" + width);
        Logger.debug(logTag, "onSurfaceTextureSizeChanged_height:" + height);
        surfaceWidth = width;
        surfaceHeight = height;
        updateTextureTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        // Returning false tells TextureView that the code releases the SurfaceTexture itself,
        // which the line above does. Audio focus is dropped along with the pause.
        surfaceTexture.release();
        if (player != null) player.pause();
        audioManager.abandonAudioFocus(audioFocusListener);

        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    // player
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, int playbackState) {

        // Only four states are handled; any other state falls through to the play/pause button
        // refresh below.
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                Logger.debug(logTag, "STATE_BUFFERING");
                if (player != null && player.isBuffering()) {
                    showLoading();
                }
                break;
            case ExoPlayer.STATE_READY: {
                Logger.debug(logTag, "STATE_READY");
                // Audio focus follows actual playback: it is requested only while playing and
                // given up when the player is ready but paused.
                if (player != null && player.getPlayerControl().isPlaying()) {
                    fadeOutPreview();
                    audioManager.requestAudioFocus(audioFocusListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                } else {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }

                hideLoading();
                // Mode 0 goes to controller.showWithTimeout, and re-applying screenMode sets the
                // layout that matches the current mode, including Full's initial 0.
                setControllerMode(0);
                setScreenMode(screenMode);

                // The cast applies before the division, so the bar counts whole seconds: a 125000
                // ms duration gives a maximum of 125.
                progressBar.setMax((int) player.getDuration() / 1000);
            } break;
            case ExoPlayer.STATE_ENDED: {
                Logger.debug(logTag, "STATE_ENDED");
                // Rewinding to 0 with playWhenReady false leaves the video ready to replay from
                // the start.
                player.setPlayWhenReady(false);
                player.seekTo(0);
                showReplayTip();
                Analytics.logEvent("finish_play_chance");

                // The finish or orientation change below is skipped when the activity is gone or
                // finishing.
                if (hostActivity == null || hostActivity.isFinishing()) break;
                switch (videoModel.playMode) {
                    case Full: {
                        hostActivity.finish();
                    } break;
                    case Default: {
                        if (screenMode == 0) {
                            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } break;
                }
            } break;
            case ExoPlayer.STATE_PREPARING:
                Logger.debug(logTag, "STATE_PREPARING");
                break;
        }

        // Runs after every state change so the button matches the player.
        if (controller != null) {
            controller.updatePlayPauseButton();
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        e.printStackTrace();
        dismissLoadingDialog();
        ToastUtils.showToast(CommonUtils.getAppString(R.string.video_load_error));
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int pixelWidthHeightRatio, float pixelAspectRatio) {
        // A change here re-runs the letterbox transform with the new video size.
        videoWidth = width;
        videoHeight = height;
        rotation = pixelWidthHeightRatio;

        if (videoWidth < videoHeight) {

        }

        updateTextureTransform();
    }

    @Override
    public void onClick(View v) {
        // All of these views route taps here. A tap on the video texture itself is consumed by the
        // gesture detector through onTouch and onSingleTapUp.
        switch (v.getId()) {
            case R.id.preview_img: {
                toggleControls();
            } break;
            case R.id.first_play:
            case R.id.play_layout: {
                // The first-play button and the play layout both act by clicking the controller's
                // pause button, so they share its play/pause toggle.
                controller.pauseButton.performClick();
            } break;
            case R.id.video_lock: {
                // Toggling the lock also toggles the overlays. The lock button is then forced
                // visible so it can always be pressed again.
                locked = !locked;
                toggleControls();
                if (locked) {
                    lockButton.setImageResource(R.mipmap.i_suodingzhuangtai_64);
                } else {
                    lockButton.setImageResource(R.mipmap.i_jiesuozhuangtai_64_);
                }
                lockButton.setVisibility(View.VISIBLE);
            } break;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void showLockButton() {
        lockButton.setVisibility(View.VISIBLE);
    }

    /**
     * In compact mode only the controller is toggled. In full screen, while locked, the lock
     * button's visibility is what gets toggled, and showing brings back only the lock button, not
     * the title bar or controller.
     */
    private void toggleControls() {
        if (screenMode != 0) {
            toggleControllerVisibility();
        } else {
            boolean show = locked ?
                    lockButton.getVisibility() == View.VISIBLE : controller.isShowing();
            if (show) {
                lockButton.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                controller.hide();
            } else {
                lockButton.setVisibility(View.VISIBLE);
                if (!locked) {
                    titleBar.setVisibility(View.VISIBLE);
                    controller.show2();
                }
            }
        }
    }

    private void toggleControllerVisibility() {
        if (controller == null) return;
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.show2();
        }
    }

    /**
     * Any non-zero mode clears the lock and hides the lock button and title bar, so leaving full
     * screen always unlocks. Mode 0 shows both and hides the controller's switch-screen button.
     */
    public void setScreenMode(int mode) {
        screenMode = mode;
        if (screenMode != 0) {
            titleBar.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            lockButton.setImageResource(R.mipmap.i_jiesuozhuangtai_64_);
            locked = false;
            controller.showSwitchScreenButton();
            controller.setFullLayout();
        } else {
            titleBar.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            controller.hideSwitchScreenButton();
            controller.setCompactLayout();
        }
    }

    /**
     * An empty path, or a local path whose file is missing, finishes the activity before any
     * player exists. The player is built only once, so repeat calls just reset playWhenReady and
     * prepare again.
     */
    private void initPlayer() {
        // check video file
        if (videoModel == null || !isPlayable(videoModel.videoPath)) {
            hostActivity.finish();
            return;
        }

        if (player == null) {
            player = new ExoPlayerWrapper(buildMediaSource(videoModel.videoPath));
            player.setPlayerListener(this);
            // savedPosition is 0 on first creation, so this starts from the beginning.
            player.seekTo(savedPosition);
            attachControl(player.getPlayerControl(), true);
        }

        switch (videoModel.playMode) {
            case Full: {
                player.setPlayWhenReady(true);
            } break;
            case Default: {
                player.setPlayWhenReady(false);
            } break;
        }

        player.prepare();
    }

    private void releasePlayer() {
        if (player != null) {
            savedPosition = 0;
            player.release(); player = null;
        }
    }

    /**
     * Letterboxes the video inside the texture. Whichever axis is relatively too long is scaled
     * down and centred, then the result is rotated about the surface centre.
     */
    private void updateTextureTransform() {
        if (videoWidth == 0 || videoHeight == 0) return;

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float translateX = 0.0f;
        float translateY = 0.0f;

        float viewRatio = (float) surfaceWidth / surfaceHeight;
        float videoRatio = (float) videoWidth / videoHeight;

        // For example, a 1080x1920 surface (ratio 0.5625) with 1920x1080 video (ratio 1.778) gives
        // scaleY ≈ 0.316 and translateY ≈ (1920 − 607.5) / 2 ≈ 656, a centred band about 607 px
        // tall. Equal ratios leave the identity scale.
        if (videoRatio > viewRatio) {
            scaleY = viewRatio / videoRatio;
            translateY = (surfaceHeight - surfaceHeight * scaleY) / 2;
        } else if (videoRatio < viewRatio) {
            scaleX = videoRatio / viewRatio;
            translateX = (surfaceWidth - surfaceWidth * scaleX) / 2;
        }

        Logger.debug(logTag, "translateX == " + translateX + ", translateY == " +
                translateY);

        Matrix matrix = new Matrix(videoTexture.getMatrix());
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        // surfaceWidth / 2 and surfaceHeight / 2 are integer divisions, so the pivot is truncated
        // to whole pixels for odd sizes.
        matrix.postRotate(rotation, surfaceWidth / 2, surfaceHeight / 2);

        // At 90 degrees the rotated frame's width and height swap, so it is scaled by height/width
        // about the centre.
        if (rotation == 90) {
            float scale = (float) surfaceHeight / (float) surfaceWidth;
            matrix.postScale(scale, scale, surfaceWidth / 2, surfaceHeight / 2);
        }
        videoTexture.setTransform(matrix);
    }

    private ExoPlayerWrapper.MediaSource buildMediaSource(String url) {
        String userAgent = Util.getUserAgent(getActivity(), "WithU.ExoPlayer");
        Uri contentUri;
        // The path, not the url argument, decides the Uri kind: an absolute path becomes a file
        // Uri, and anything else is parsed as a URI string.
        if (videoModel.videoPath.startsWith("/")) {
            contentUri = Uri.fromFile(new File(url));
        } else {
            contentUri = Uri.parse(url);
        }
        String suffix = getFileExtension(url);

        // The extension is upper-cased, so it is compared with "M3U8". HLS gets the raw url
        // string; every other extension gets the content Uri through the extractor source.
        if (suffix.equals("m3u8".toUpperCase())) {
            return new HlsMediaSource(MentorApplication.getContext(), userAgent, url);
        } else {
            return new ExtractorMediaSource(MentorApplication.getContext(),
                    userAgent, contentUri);
        }
    }

    /**
     * The animation drawable is loaded and attached only once, and later calls just restart it.
     */
    public void showLoading() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.progress_drawable);
            loadingImage.setImageDrawable(loadingAnimation);
        }
        loadingAnimation.start();
        loadingImage.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        if (loadingAnimation != null) loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
    }

    final void showContinueTip() {
        tipsText.setText(CommonUtils.getString(R.string.text_continue));
    }

    private void showReplayTip() {
        tipsText.setText(CommonUtils.getString(R.string.text_replay));
    }

    /**
     * The 500 ms fade runs only while the cover is visible. setFillAfter(false) restores full
     * opacity afterwards, so the listener object handles whatever follows the animation.
     */
    private void fadeOutPreview() {
        if (previewImage.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(false);
            animation.setAnimationListener(new VideoPlayAnimationListener(this));
            previewImage.startAnimation(animation);
        }
    }

    // Control Panel.
    private void attachControl(PlayerControl playerControl, boolean canControl) {
        controller.setMediaPlayer(playerControl);
        controller.setEnabled(canControl);
    }

    private void setControllerMode(int mode) {
        controller.showWithTimeout(mode);
    }

    /**
     * url must be non-empty. For absolute paths the file must also exist, and remote addresses are
     * accepted without a check.
     */
    private boolean isPlayable(String url) {
        return !TextUtils.isEmpty(url) &&
                (!videoModel.videoPath.startsWith("/") || new File(videoModel.videoPath).exists());
    }

    /**
     * Everything after the last dot is returned upper-cased. "a/b.m3u8" gives "M3U8", and with no
     * dot lastIndexOf gives -1, so the whole string is returned upper-cased.
     */
    private String getFileExtension(String filePath) {
        String fileSuffix = null;
        try {
            fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSuffix;
    }

    /**
     * Only the activity orientation is requested here: compact asks for landscape and full screen
     * asks for portrait. screenMode itself is not changed in this method.
     */
    @Override
    public void onScreenSwitch() {
        if (hostActivity == null || hostActivity.isFinishing()) return;
        if (screenMode != 0) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackClick() {
        if (hostActivity == null || hostActivity.isFinishing()) return;
        switch (videoModel.playMode) {
            case Full: {
                hostActivity.finish();
            } break;
            case Default: {
                if (screenMode == 0) {
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    hostActivity.finish();
                }
            } break;
        }
    }

    // Gesture functions

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting the finger ends the gesture: gestureType resets so the next drag can choose
        // again, and overlays hide. A seek built up during the drag is applied here, with seconds
        // converted to milliseconds.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureType = 0;
            volumeLayout.setVisibility(View.GONE);
            brightLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            if (seeking) {
                seeking = false;
                player.seekTo(seekPosition * 1000);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    private RelativeLayout volumeLayout;
    private RelativeLayout brightLayout;
    private RelativeLayout progressLayout;
    private TextView progressTimeText;
    private TextView durationText;
    private TextView volumePercentText;
    private TextView brightPercentText;
    private ImageView progressIcon;
    private ImageView volumeIcon;
    private ImageView brightIcon;
    private ProgressBar volumeBar;
    private ProgressBar brightBar;
    private ProgressBar progressBar;

    private AudioManager volumeAudioManager;

    private GestureDetector gestureDetector;

    private int maxVolume;
    private int currentVolume;

    /**
     * -1 marks "no value read yet", matching the window's no-override default that the brightness
     * gesture replaces with 0.5.
     */
    private float brightness = -1;

    private boolean gestureStarted = false;
    /**
     * 0 = no gesture chosen, 1 = seek, 2 = volume, 3 = brightness; set by the first onScroll of a
     * drag.
     */
    private int gestureType = 0;
    /**
     * Seek target in whole seconds, moved one second per qualifying scroll event and applied in
     * onTouch.
     */
    private long seekPosition;
    private boolean seeking = false;

    @Override
    public boolean onDown(MotionEvent e) {
        gestureStarted = true;
        seekPosition = player.getCurrentPosition() / 1000;
        seekDuration = player.getDuration() / 1000;
        brightness = hostActivity.getWindow().getAttributes().screenBrightness;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        seeking = false;
        toggleControls();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent mOldX, MotionEvent e, float distanceX, float distanceY) {
        float mOldX2 = mOldX.getX();    //touch down x
        float mOldY2 = mOldX.getY();    //touch down y
        int y2 = (int) e.getY();

        // While locked, all drags are ignored and no gesture type is chosen.
        if (locked) return false;

        if (gestureStarted) {
            // Only the first scroll after onDown picks the type. Horizontal drags seek unless the
            // cover image is still shown; vertical drags control volume on the right or brightness
            // on the left, judged by where the finger went down.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                if (previewImage.getVisibility() == View.VISIBLE) return false;
                progressLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                brightLayout.setVisibility(View.GONE);
                gestureType = 1;
            } else {
                // With a 1080 px wide surface, touch-down x above 648 means volume and below 432
                // means brightness. The middle fifth keeps gestureType at 0, so such a drag
                // changes nothing.
                if (mOldX2 > surfaceWidth * 3.0 / 5) {
                    volumeLayout.setVisibility(View.VISIBLE);
                    brightLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    gestureType = 2;
                } else if (mOldX2 < surfaceWidth * 2.0 / 5) {
                    brightLayout.setVisibility(View.VISIBLE);
                    volumeLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    gestureType = 3;
                }
            }
        }

        // Each scroll event of at least 1 dp moves the target by exactly one second, whatever the
        // actual distance. Moving left rewinds and moving right fast-forwards, clamped to [0,
        // duration − 1] seconds.
        if (gestureType == 1) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                float step_progress = CommonUtils.dpToPx(hostActivity, 1.0f);     // to seek for one value
                if (distanceX >= step_progress) {
                    progressIcon.setImageResource(R.mipmap.i_kuaitui_28);
                    if (seekPosition > 1) {// quick back, to avoid seeking negative value
                        seekPosition--;
                    } else {
                        seekPosition = 0;
                    }
                } else if (distanceX <= -(step_progress)) {
                    progressIcon.setImageResource(R.mipmap.i_kuaijin_28);
                    if (seekPosition < seekDuration - 1) {
                        seekPosition++;
                    } else {
                        seekPosition = seekDuration - 1;
                    }
                }
                if (seekPosition < 0) {
                    seekPosition = 0;
                }

                seeking = true;
                Logger.verbose(logTag, "distanceX:" + distanceX + " step_progress:" + step_progress + " playingTime:" + seekPosition);
                updateSeekProgress();
            }
        } else if (gestureType == 2) {
            // The system volume is re-read on every event so changes from hardware keys are
            // respected. Each event of at least 2 dp moves one step, with up louder and down
            // quieter, within [0, maxVolume].
            currentVolume = volumeAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                float step_volume = CommonUtils.dpToPx(hostActivity, 2.0f);       // pixel value to change volume for one value
                if (distanceY >= step_volume) {
                    // up volume
                    if (currentVolume < maxVolume) {
                        currentVolume++;
                    }
                    volumeIcon.setImageResource(R.mipmap.i_shipin_shengyin_48);
                } else if (distanceY <= -step_volume) {
                    // lower volume
                    if (currentVolume > 0) {
                        currentVolume--;
                        // The mute icon is set only when the volume reaches 0. Raising the volume
                        // sets the normal icon again.
                        if (currentVolume == 0) volumeIcon.setImageResource(R.mipmap.i_shipin_jingyin_48);
                    }
                }

                // Integer percentage: with maxVolume 15 and currentVolume 7, 7 * 100 / 15 gives
                // 46%.
                int percentage = (currentVolume * 100 / maxVolume);
                Logger.verbose(logTag, "distanceY:" + distanceY + " step_volume:" + step_volume + " currentVolume:" + currentVolume + " maxVolume:"
                        + maxVolume + " percentage:" + percentage);
                volumePercentText.setText(percentage + "%");
                volumeBar.setProgress(currentVolume);
                volumeAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }

        } else if (gestureType == 3) {
            // If onDown read the no-override value, the drag starts from a mid brightness of 0.5.
            if (brightness < 0) {
                brightness = hostActivity.getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.00f)
                    brightness = 0.50f;
                if (brightness < 0.01f)
                    brightness = 0.01f;
            }

            WindowManager.LayoutParams wl = hostActivity.getWindow().getAttributes();

            // Brightness follows the total drag since touch-down, not the per-event distance. A
            // drag up over the full surface height adds 1.0, so 0.5 with a 200 px upward drag on a
            // 1000 px surface gives 0.7. The result is clamped to [0.01, 1].
            wl.screenBrightness = brightness + (mOldY2 - y2) / surfaceHeight;

            Logger.verbose(logTag, "oldBrightness:" + brightness + " mOldY:" + mOldY2 + " y:" + y2 + " mSurfaceHeight:" +
                            surfaceHeight + " diff:" + ((mOldY2 - y2) / surfaceHeight) + " newBrightness:" + wl.screenBrightness);
            if (wl.screenBrightness > 1) {
                wl.screenBrightness = 1;
            } else if (wl.screenBrightness < 0.01f) {
                wl.screenBrightness = 0.01f;
            }

            hostActivity.getWindow().setAttributes(wl);
            brightBar.setProgress((int) (wl.screenBrightness * 100));
            brightPercentText.setText(((int) (wl.screenBrightness * 100)) + "%");
        }
        // Clearing this makes later scroll events of the same drag keep the chosen gesture type.
        gestureStarted = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Seek values are kept in seconds for the bar and converted to milliseconds only for time
     * formatting.
     */
    private void updateSeekProgress() {
        progressBar.setMax((int) seekDuration);
        progressBar.setProgress((int) seekPosition);
        progressTimeText.setText(TimeFormatUtils.formatClockDuration(seekPosition * 1000));
        durationText.setText(TimeFormatUtils.formatClockDuration(seekDuration * 1000));
    }
}
