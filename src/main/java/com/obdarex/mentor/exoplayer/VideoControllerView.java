/*
 * A bottom-anchored playback control bar that overlays a MediaPlayerControl. attachTo remembers
 * the parent, inflates the layout and binds the buttons, time texts and seek bar. showWithTimeout
 * then adds the bar to that parent and starts PlaybackHandler, which refreshes the texts and the 0
 * to 1000 seek bar every 300 ms while playback runs, and hides the bar after any non-zero timeout.
 * Play and pause can come from the pause button, key events or the handler callbacks. On a
 * non-wifi connection with a remote URL, doPlayPause asks through a three-button dialog before
 * starting. The attached, userSeeking and savedHeight fields are shared by these paths, and
 * progress and state changes are reported to a PlaybackListener.
 */
package com.obdarex.mentor.exoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.view.ThreeButtonDialog;
import com.obdarex.sdk.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoControllerView extends FrameLayout {
    /**
     * Set by setMediaPlayer. While it is null, most methods do nothing, every key event is
     * consumed, and the handler ignores its messages.
     */
    MediaController.MediaPlayerControl playerControl;
    private Context context;
    private ViewGroup parentView;
    /**
     * True from the addView in showWithTimeout until hide. It stops the bar being added twice and
     * gates updateProgress and the refresh loop.
     */
    private boolean attached;
    private View rootView = null;
    public ImageView pauseButton;
    private ImageView switchScreenButton;
    private SeekBar progressBar;
    private TextView durationText;
    TextView currentTimeText;
    private PlaybackListener playbackListener;
    ScreenSwitchListener screenSwitchListener;
    private String streamingUrl;
    /**
     * True while the seek bar is dragged, so updateProgress and the refresh loop leave the bar
     * under the user's finger.
     */
    boolean userSeeking;
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Height used when the bar is re-added to its parent. hide stores the last laid-out height
     * here, and it starts as wrap_content.
     */
    private int savedHeight = LayoutParams.WRAP_CONTENT;


    /**
     * Holds this view only weakly, so delayed hide or refresh messages never keep a discarded
     * controller alive.
     */
    Handler handler = new PlaybackHandler(this);

    public VideoControllerView(Context context) {
        super(context);
        this.context = context;
        Log.i("VideoControllerView","VideoControllerView");
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rootView = null;
        this.context = context;
        Log.i("VideoControllerView","VideoControllerView");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (this.rootView != null) {
            bindViews(this.rootView);
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.playerControl = player;
        updatePlayPauseButton();
    }

    public void setMediaUrl(String url) {
        this.streamingUrl = url;
    }


    /**
     * Must run before showWithTimeout, which does nothing until parentView is set. It inflates and
     * binds a fresh layout, clearing any previous one, but does not add the bar to the parent.
     */
    public void attachTo(ViewGroup parentView) {
        this.parentView = parentView;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.removeAllViews();
        View v = inflateView();

        addView(v, frameParams);
    }

    protected View inflateView() {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_video_controller, null);
        this.bindViews(rootView);
        return rootView;
    }

    /**
     * Every other method that touches the child views relies on this having run. The listeners and
     * Formatter are created here, so a second attachTo rebinds everything to the new layout.
     */
    private void bindViews(View view) {
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        progressBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // Progress is kept in thousandths of the duration. For example, 250 means a quarter of
            // the way through.
            progressBar.setMax(1000);
        }

        durationText = (TextView) view.findViewById(R.id.time);
        currentTimeText = (TextView) view.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        switchScreenButton = (ImageView) view.findViewById(R.id.switchScreen);
        switchScreenButton.setOnClickListener(switchScreenClickListener);
    }

    /**
     * Shows the bar without scheduling an auto-hide.
     */
    public void show2() {
        showWithTimeout(0);
    }

    /**
     * This can only disable the pause button, never re-enable it. An IncompatibleClassChangeError
     * from canPause leaves the button unchanged.
     */
    private void updatePauseButton() {
        try {
            if (playerControl != null) {
                if (pauseButton != null && !playerControl.canPause()) {
                    pauseButton.setEnabled(false);
                }
            }
        } catch (IncompatibleClassChangeError e) {

        }
    }

    /**
     * The first part runs only when the bar is detached and a parent is known. It fills in the
     * texts before the bar appears, then adds it at savedHeight along the parent's bottom edge.
     */
    public void showWithTimeout(int timeout) {
        if (!this.attached && this.parentView != null) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseButton();

            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, savedHeight, Gravity.BOTTOM);

            this.parentView.addView(this, parentParams);
            attached = true;
        }

        updatePlayPauseButton();

        // Message 2 is sent on every call, so showing the bar always restarts the refresh loop.
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 keeps the bar visible indefinitely. A non-zero value first drops any
        // pending hide so that only the newest timeout applies; for example, 5000 hides the bar
        // five seconds after the last call.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, (long) timeout);
        }
    }

    public boolean isShowing() {
        return this.attached;
    }

    /**
     * Records the current height so the next show restores it, then stops the refresh loop. A
     * removal failure is logged, and attached is still cleared.
     */
    public void hide() {
        if (this.parentView != null) {
            try {
                savedHeight = this.getHeight();
                this.parentView.removeView(this);
                handler.removeMessages(2);
            } catch (IllegalArgumentException e) {
                Log.w("MediaController", "already removed");
            }

            this.attached = false;
        }

    }

    /**
     * Returns 0 without touching the views when there is no player, a drag is in progress or the
     * bar is detached. Otherwise it reports the real position to the listener and updates the bar
     * and both time texts.
     */
    final int updateProgress() {
        int position = 0;
        if (playerControl != null && !this.userSeeking && attached) {
            position = this.playerControl.getCurrentPosition();
            int duration = this.playerControl.getDuration();

            if (playbackListener != null) {
                playbackListener.onProgress(position);
            }

            if (this.progressBar != null && duration > 0) {
                // The multiplication is done in long because 1000 times an int position overflows
                // once position passes about 2,147,483 ms. For example, position 30000 with
                // duration 120000 gives 250.
                long progressVal = 1000L * (long) position / (long) duration;
                if (progressBar.getProgress() != position) {
                    progressBar.setProgress((int) progressVal);
                }
            }

            if (durationText != null) {
                String musicTime = TimeFormatUtils.formatChineseDuration(duration);
                durationText.setText(musicTime);
            }

            if (currentTimeText != null) {
                String musicTime = TimeFormatUtils.formatChineseDuration(position);
                currentTimeText.setText(musicTime);
            }
        }

        return position;
    }

    /**
     * Any touch on the bar keeps it visible with no timeout and is consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.showWithTimeout(0);
        return true;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        this.showWithTimeout(0);
        return false;
    }

    /**
     * Key codes are split into groups. 79, 85 and 62 toggle play and pause. 126 only starts
     * playback, while 86 and 127 only pause it. 24, 25 and 164 go straight to the default dispatch
     * without showing the bar. 4 and 82 hide the bar. Every other key shows the bar and uses the
     * default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerControl == null) {
            return true;
        } else {
            int keyCode = event.getKeyCode();
            // Action 0 with no repeat marks the first event of a press, so holding a key fires its
            // action once.
            boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == 0;
            boolean handled;
            if (keyCode != 79 && keyCode != 85 && keyCode != 62) {
                if (keyCode == 126) {
                    if (uniqueDown && !playerControl.isPlaying()) {
                        this.playerControl.start();
                        updatePlayPauseButton();
                        this.showWithTimeout(0);
                    }

                    handled = true;
                } else if (keyCode != 86 && keyCode != 127) {
                    if (keyCode == 25 || keyCode == 24 || keyCode == 164) {
                        return super.dispatchKeyEvent(event);
                    }

                    if (keyCode != 4 && keyCode != 82) {
                        // Unlisted keys also keep the bar on screen, with no timeout.
                        this.showWithTimeout(0);
                        handled = super.dispatchKeyEvent(event);
                    } else {
                        if (uniqueDown) {
                            this.hide();
                        }

                        handled = true;
                    }
                } else {
                    if (uniqueDown && playerControl.isPlaying()) {
                        this.playerControl.pause();
                        updatePlayPauseButton();
                        this.showWithTimeout(0);
                    }

                    handled = true;
                }
            } else {
                if (uniqueDown) {
                    doPlayPause();
                    this.showWithTimeout(0);
                    if (this.pauseButton != null) {
                        this.pauseButton.requestFocus();
                    }
                }

                handled = true;
            }

            return handled;
        }
    }

    /**
     * A tap on the pause button toggles playback and keeps the bar shown.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPlayPause();
            showWithTimeout(0);
        }
    };

    /**
     * A tap on the switch-screen button notifies the listener, if one is set, and keeps the bar
     * shown.
     */
    private View.OnClickListener switchScreenClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (screenSwitchListener != null) {
                screenSwitchListener.onScreenSwitch();
            }
            showWithTimeout(0);
        }
    };

    /**
     * This needs bindViews to have run, because switchScreenButton is dereferenced without a null
     * check.
     */
    public void hideSwitchScreenButton() {
        switchScreenButton.setVisibility(GONE);
    }

    public void showSwitchScreenButton() {
        switchScreenButton.setVisibility(VISIBLE);
    }

    /**
     * The button shows one image while playing and another otherwise. It runs only once the layout
     * is inflated and a player is set.
     */
    public void updatePlayPauseButton() {
        if (rootView != null && this.pauseButton != null && playerControl != null) {
            if (this.playerControl.isPlaying()) {
                this.pauseButton.setImageResource(R.mipmap.b_bofang_60);
            } else {
                this.pauseButton.setImageResource(R.mipmap.b_zanting_60);
            }
        }
    }

    /**
     * Pausing happens at once. Starting may first go through the dialog, depending on the network
     * type, the stored preference and whether streamingUrl is remote.
     */
    final void doPlayPause() {
        if (playerControl != null) {
            if (playerControl.isPlaying()) {
                this.playerControl.pause();
                if (playbackListener != null) {
                    playbackListener.onPause();
                }
            } else {
                // A position of 0 is treated as a first play, so the analytics event is logged
                // only when playback starts from the beginning.
                int firstPlay = this.playerControl.getCurrentPosition();
                if (firstPlay == 0) {
                    Analytics.logEvent("class_video");
                }
                String netWorkType = NetworkUtil.getNetworkType(this.context);
                boolean isMobileNotPlay = PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false);
                if (!"wifi".equals(netWorkType) && !isMobileNotPlay && ImageUris.isNonLocalUri(this.streamingUrl)) {
                    String message = CommonUtils.getAppString(R.string.chapter_play_not_wifi_tips);
                    new ThreeButtonDialog.ThreeButtonBuilder(this.context)
                            .setLeftButton(CommonUtils.getAppString(R.string.agree_with_all), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    PreferenceManager.getInstance().put("key_mobile_net_play", true);
                                    startPlayback();
                                    updatePlayPauseButton();
                                    handler.sendEmptyMessage(2);
                                }
                            }).setMiddleButton(CommonUtils.getAppString(R.string.agree_with_one), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            startPlayback();
                            updatePlayPauseButton();
                            handler.sendEmptyMessage(2);
                        }
                    }).setRightButton(CommonUtils.getAppString(R.string.disagree), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setMessage(message).create().show();
                } else {
                    this.startPlayback();
                }

            }
            // When the dialog is shown, playback has not started yet, so the button still shows
            // the paused image until a dialog button updates it.
            updatePlayPauseButton();
        }
    }

    /**
     * Assumes playerControl is non-null. It is reached only from doPlayPause and that method's
     * dialog buttons, which run after that check.
     */
    final void startPlayback() {
        this.playerControl.start();
        if (playbackListener != null) {
            playbackListener.onStart();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // 3600000 ms is one hour, which keeps the bar visible for the whole drag.
            showWithTimeout(3600000);
            userSeeking = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {
                if (playerControl != null) {
                    // Converts thousandths back to milliseconds. For example, duration 200000 at
                    // progress 250 gives 50000. This value is only reported to the listener; this
                    // class never calls seekTo.
                    long newposition = playerControl.getDuration() * (long) progress / 1000L;
                    if (playbackListener != null) {
                        playbackListener.onProgress((int) newposition);
                    }
                }
            }
        }

        // Drag end: the bar hides after five seconds, normal updates resume, the bar is redrawn
        // from the player's real position, and the refresh loop restarts.
        public void onStopTrackingTouch(SeekBar bar) {
            showWithTimeout(5000);
            userSeeking = false;
            updateProgress();
            updatePlayPauseButton();
            handler.sendEmptyMessage(2);
        }
    };

    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }

        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        // Runs after enabling, so a player that cannot pause keeps the pause button disabled even
        // when the bar is enabled.
        updatePauseButton();
        super.setEnabled(enabled);
    }

    /**
     * The casts require RelativeLayout params on the bar and its three bound children, so this
     * must follow binding and attachment. The result is a 50dp bar with 15, 17 and 20/32 dp
     * margins.
     */
    public void setCompactLayout() {
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.height = CommonUtils.dpToPxApp(50.0F);
        this.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams pauseParams = (RelativeLayout.LayoutParams) pauseButton.getLayoutParams();
        pauseParams.setMargins(CommonUtils.dpToPxApp(15.0F), 0, 0, 0);
        pauseButton.setLayoutParams(pauseParams);

        RelativeLayout.LayoutParams timeCurrentParams = (RelativeLayout.LayoutParams) currentTimeText.getLayoutParams();
        timeCurrentParams.setMargins(CommonUtils.dpToPxApp(17.0F), 0, CommonUtils.dpToPxApp(17.0F), 0);
        currentTimeText.setLayoutParams(timeCurrentParams);

        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) durationText.getLayoutParams();
        timeParams.setMargins(CommonUtils.dpToPxApp(20.0F), 0, CommonUtils.dpToPxApp(32.0F), 0);
        durationText.setLayoutParams(timeParams);
    }

    /**
     * Mirrors setCompactLayout with a 44dp bar and all margins reset to zero, under the same
     * RelativeLayout requirement.
     */
    public void setFullLayout() {
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.height = CommonUtils.dpToPxApp(44.0F);
        this.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams pauseParams = (RelativeLayout.LayoutParams) pauseButton.getLayoutParams();
        pauseParams.setMargins(0, 0, 0, 0);
        pauseButton.setLayoutParams(pauseParams);

        RelativeLayout.LayoutParams timeCurrentParams = (RelativeLayout.LayoutParams) currentTimeText.getLayoutParams();
        timeCurrentParams.setMargins(0, 0, 0, 0);
        currentTimeText.setLayoutParams(timeCurrentParams);

        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) durationText.getLayoutParams();
        timeParams.setMargins(0, 0, 0, 0);
        durationText.setLayoutParams(timeParams);
    }

    // Message 1 hides the controller, message 2 refreshes the progress while playing
    private static class PlaybackHandler extends Handler {
        private final WeakReference<VideoControllerView> viewRef;

        PlaybackHandler(VideoControllerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = viewRef.get();
            // Messages are dropped once the view has been collected or no player is set.
            if (view != null && view.playerControl != null) {
                switch (msg.what) {
                    case 1:
                        view.hide();
                        break;
                    case 2:
                        view.updateProgress();
                        // The loop reschedules itself every 300 ms only while nothing is dragging,
                        // the bar is attached and playback is running short of the end. Pausing,
                        // hiding or reaching the end stops it until message 2 is sent again.
                        if (!view.userSeeking && view.attached && view.playerControl.isPlaying()
                                && view.playerControl.getCurrentPosition() < view.playerControl.getDuration()) {
                            Message msg2 = obtainMessage(2);
                            sendMessageDelayed(msg2, 300L);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * This listener receives start and pause events, and positions from both the refresh loop and
     * seek-bar drags.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setScreenSwitchListener(ScreenSwitchListener screenSwitchListener) {
        this.screenSwitchListener = screenSwitchListener;
    }

    public interface PlaybackListener {
        void onStart();
        void onProgress(int position);
        void onPause();
    }

    public interface ScreenSwitchListener {
        void onScreenSwitch();
    }
}
