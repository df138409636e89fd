/*
 * Shows one audio clip in the chapter detail list and drives its playback through the shared
 * VoicePlayer singleton. Binding shows the clip's full duration and registers the item as a player
 * listener. A tap either stops playback or, after network and mobile-data checks, starts it
 * through startPlay, sometimes by way of a three-button confirmation dialog. Player callbacks then
 * update the icon, the frame animation and the time text, but only when the callback's path equals
 * this clip's URL, since every registered item hears every callback.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.recorder.RecordErrorCallback;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.ThreeButtonDialog;
import com.obdarex.sdk.network.NetworkUtil;

public class ChapterAudioItemLayout extends ChapterDetailBaseItemLayout implements View.OnClickListener, RecordErrorCallback {
    private AnimationDrawable animDrawable;
    private AudioItem audioEntity;
    /**
     * Starts as null, so the first tap takes the start branch. It becomes PLAYING in startPlay,
     * STOP when the user stops playback, and INIT when the player reports idle or stopped.
     */
    private PlayState playState;
    private ImageView animView;
    private ImageView operateView;
    private TextView timeView;

    public ChapterAudioItemLayout(Context context) {
        super(context);
    }

    public ChapterAudioItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterAudioItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animView = (ImageView) findViewById(R.id.chapter_audio_anim);
        operateView = (ImageView) findViewById(R.id.chapter_audio_operate);
        timeView = (TextView) findViewById(R.id.chapter_audio_time);
        findViewById(R.id.chapter_audio_layout).setOnClickListener(this);
    }


    @Override
    public void onBindData() {
        super.onBindData();
        // setData must pass an AudioItem as the first entry, or this cast throws.
        audioEntity = (AudioItem) entity;
        timeView.setText(TimeFormatUtils.formatClockDuration(audioEntity.getAudioDuration()));
        // Registration happens on every bind, with this view as the listener.
        VoicePlayer.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_audio_layout: {
                if (PlayState.PLAYING == playState) {
                    operateView.setImageResource(R.mipmap.b_bofang_40);
                    playState = PlayState.STOP;
                    VoicePlayer.getInstance().stopPlayback();
                } else {
                    // With no connection, the tap only shows a toast and leaves the play state
                    // unchanged.
                    if (!CommonUtils.isNetworkConnectedNow()) {
                        ToastUtils.showToastOfType(R.mipmap.i_shibaibiaoqing64, CommonUtils.getAppString(R.string.tips_toast_no_net_error));
                        return;
                    }
                    String netType = NetworkUtil.getNetworkType(context);
                    // The stored preference key_mobile_net_play (default false) lets playback on
                    // non-wifi networks skip the dialog.
                    boolean isAllowMobilePlay = PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false);

                    // Any network type other than "wifi", without that preference, opens the
                    // dialog. Its three listeners receive this item, and startPlay is
                    // package-visible so classes in this package can call it.
                    if (!"wifi".equals(netType) && !isAllowMobilePlay) {
                        new ThreeButtonDialog.ThreeButtonBuilder(context)
                                .setLeftButton(CommonUtils.getAppString(R.string.agree_with_all), new ChapterAudioMobileNetListener(this))
                                .setMiddleButton(CommonUtils.getAppString(R.string.agree_with_one), new ChapterAudioPlayListener(this))
                                .setRightButton(CommonUtils.getAppString(R.string.disagree), new ChapterAudioCancelListener(this))
                                .setMessage(CommonUtils.getAppString(R.string.chapter_play_not_wifi_tips))
                                .create().show();
                    } else {
                        startPlay();
                    }

                }
                break;
            }

            default:
                break;
        }
    }

    final void startPlay() {
        operateView.setImageResource(R.mipmap.b_bofang_40);

        // The animation drawable is loaded once and reused for later plays of this item.
        if (animDrawable == null) {
            animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.chapter_audio_drawable);
        }
        animView.setImageDrawable(animDrawable);
        animDrawable.start();

        VoicePlayer.getInstance().play(audioEntity.getAudioUrl(), true, true);
        playState = PlayState.PLAYING;
    }

    @Override
    public void onRecordProgress(String filePath, int type, long progress) {
        // Callbacks for other clips are ignored. TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(filePath, audioEntity.getAudioUrl())) {
            return;
        }
        // Types 13 and 10 both return the row to its idle look and reset the text to the full
        // duration.
        if ((13 == type) || (10 == type)) {
            // reset to the idle state
            operateView.setImageResource(R.mipmap.b_zanting_40);
            playState = PlayState.INIT;
            if (animDrawable != null) {
                animDrawable.stop();
            }
            animView.setImageResource(R.mipmap.b_yuyin_03_60);
            timeView.setText(TimeFormatUtils.formatClockDuration(audioEntity.getAudioDuration()));

        } else if (11 == type) {
            // progress arrives in seconds
            operateView.setImageResource(R.mipmap.b_bofang_40);
            // Example: a progress of 75 becomes 75000 ms before formatting.
            long currPlay = progress * 1000;
            timeView.setText(TimeFormatUtils.formatClockDuration(currPlay));
        }
    }

    @Override
    public void onRecordError(String filePath, int errorType) {

    }

    @Override
    public void onRecordStopped(String filePath, int state) {
        // A stop for this clip resets the row exactly as the idle branch of onRecordProgress does,
        // restoring the static icon in place of the animation.
        if (!TextUtils.equals(filePath, audioEntity.getAudioUrl())) {
            return;
        }
        operateView.setImageResource(R.mipmap.b_zanting_40);
        playState = PlayState.INIT;
        if (animDrawable != null) {
            animDrawable.stop();
        }
        animView.setImageResource(R.mipmap.b_yuyin_03_60);
        timeView.setText(TimeFormatUtils.formatClockDuration(audioEntity.getAudioDuration()));
    }

    private enum PlayState {
        INIT, PLAYING, STOP
    }
}
