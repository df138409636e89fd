package com.obdarex.mentor.view.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.message.MessageSyncManager;
import com.obdarex.mentor.recorder.RecordErrorCallback;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.EncryptedPropertyStore;
import com.obdarex.mentor.util.Logger;

/**
 * Voice-message list item. The tag on animationView and clickView holds the last player state seen
 * for this message's file, and a click hands it to onToggle, which picks play, pause or resume.
 */
public class ChatListBaseSoundLayout extends ChatListBaseItemLayout implements View.OnClickListener,
        RecordErrorCallback, ChatSoundControl.SoundErrorListener {

    private JyCustomPlaySoundAnimationView animationView;
    private PlayCompleteListener listener;
    private float maxWidth;
    private Bitmap bitmap;
    private TextView timeText2;
    private ImageView unreadIcon;
    private boolean unread = false;

    private int soundWidth;
    private int soundHeight;
    private Bitmap placeholderBitmap;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ChatSoundHandler(this);

    public ChatListBaseSoundLayout(Context context) {
        super(context);
    }

    public ChatListBaseSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBaseSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setItemActionListener(PlayCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = (JyCustomPlaySoundAnimationView) findViewById(R.id.listitem_sound);
        clickView = findViewById(R.id.chat_sound_layout);
        timeText2 = (TextView) findViewById(R.id.listitem_sound_time);
        unreadIcon = (ImageView) findViewById(R.id.listitem_sound_unread);

        soundHeight = CommonUtils.getDimensionPixelSize2(R.dimen.chat_sound_height);

    }

    @Override
    protected void bindContent() {

        animationView.setOnClickListener(this);
        // 10 is the stopped state, so a click before any player callback for this file requests
        // playback.
        animationView.setTag(10);
        clickView.setOnClickListener(this);
        clickView.setTag(10);

        onStarted();

        long sound = message.getSoundLen();
        // Lengths below 1, including 0 and negatives, display as 1".
        if (sound < 1) {
            sound = 1;
        }
        timeText2.setText(sound + "\"");
        // Paired with removeListener in onBindExtra, so a recycled view stops receiving player
        // callbacks.
        VoicePlayer.getInstance().addListener(this);

        VoicePlayer.getInstance().setProximityEnabled(true);

        if (VoicePlayer.getInstance().isPlaying() && TextUtils.equals(VoicePlayer.getInstance().getSource(), message.getSoundPath())) {
            // 正在播放中刷新列表不改变状态
            startPlayAnimation(VoicePlayer.getInstance().getDuration(), message.getSoundLen());
        }

        // Captured at bind time. requestPlay later sets the read state to 1, but the completion
        // check in onRecordProgress still sees the value from before playback.
        unread = message.getReadState() == 0;

        if (isSelf) {
            clickView.setBackgroundColor(CommonUtils.getAppColor(R.color.chat_item_bg));
        } else {
            clickView.setBackgroundColor(CommonUtils.getAppColor(R.color.c_4));
        }

        int baseWidth = (int) (maxWidth + CommonUtils.dpToPxApp(20));

        RelativeLayout.LayoutParams clickViewLayoutParams = (RelativeLayout.LayoutParams) clickView.getLayoutParams();
        // Width grows in steps of 5 units of sound length, each step adding a twelfth of the extra
        // range. With base 100 px, baseWidth 400 px and length 30, addSize is 6 and the width is
        // 100 + 300 * 6 / 12 = 250 px. Length 60 reaches baseWidth. addSize is not capped, so 65
        // and above go past baseWidth.
        int addSize = (int) (message.getSoundLen() / 5);
        soundWidth = CommonUtils.getDimensionPixelSize2(R.dimen.chat_sound_width_base)
                + (baseWidth - CommonUtils.getDimensionPixelSize2(R.dimen.chat_sound_width_base)) * addSize / 12;
        clickViewLayoutParams.width = soundWidth;
        clickView.setLayoutParams(clickViewLayoutParams);
    }

    @Override
    public void onBindExtra() {
        super.onBindExtra();
        // Unregisters so this view no longer follows the player. Each bitmap is recycled once and
        // then nulled, so a repeated call skips it.
        VoicePlayer.getInstance().removeListener(this);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (null != placeholderBitmap && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }

        bindDebug();
    }

    @Override
    public void onClick(View v) {
        Logger.verbose("SoundManager", "soundclick : " + ((v.getTag() != null) ? v.getTag().toString() : null));

        if (v.getTag() instanceof Integer) {

            // Read on every click from the store for the current login token. Only "true" in any
            // case counts, and the result is inverted into the flag passed to play.
            boolean isNeedCommForASCKCount = Boolean.valueOf(EncryptedPropertyStore.getInstance(context,
                    LoginUserDataSource.getInstance().getUid()).getProperty("setting_tingtong_type", "false"));

            onToggle((int) v.getTag(), message, !isNeedCommForASCKCount);
        }
    }

    @Override
    public void onToggle(int state, JyMessage message, boolean other) {
        // Player states as logged in onRecordProgress. 10 stopped and 13 finished start playback,
        // 11 playing pauses, 12 paused resumes, and other values do nothing.
        switch (state) {
            case 10:
            case 13:
                requestPlay(other);
                break;
            case 11:
                VoicePlayer.getInstance().pausePlayback();
                break;
            case 12:
                startPlayAnimation(VoicePlayer.getInstance().getDuration(), this.message.getSoundLen());
                VoicePlayer.getInstance().resume();
                break;
        }
    }

    private void startPlayAnimation(long playPosition, long totalDuration) {
        animationView.setPlaying(true);
    }

    public void requestPlay(boolean other) {
        if (null != message) {
            Logger.debug(simpleName, "position:" + position);

            // The first play marks the message read and hands its id to MessageSyncManager.
            // onStarted below then hides the unread dot.
            if (message.getReadState()==0) {
                message.setReadState(1);
                MessageSyncManager.getInstance().retryMessage(message.getId());
            }

            onStarted();

            VoicePlayer.getInstance().play(message.getSoundPath(), other, true);

        }
    }

    @Override
    public void onRecordProgress(String soundPath, int currentState, long progress) {
        // Every registered item hears every sound, and only the item whose path matches updates
        // its tags and view.
        if (null != message && TextUtils.equals(soundPath, message.getSoundPath())) {
            animationView.setTag(currentState);
            clickView.setTag(currentState);

            switch (currentState) {
                case 10:
                    Logger.info(simpleName, "播放停止" + " playSound:" + soundPath + ",position:" + position);
                    onStarted();


                    bindDebug();
                    break;

                case 13:
                    Logger.info(simpleName, "播放完毕" + " playSound:" + soundPath + ",position:" + position);
                    // Also requires the message to have been unread when bound (see unread).
                    if (null != listener && unread && !isSelf) {                 // 不是自己发的需要自动播放
                        listener.onPlayComplete(soundPath, position);
                    }
                    onStarted();


                    bindDebug();
                    break;

                case 11:
                    Logger.info(simpleName, "正在播放");
                    onComplete();

                    break;

                case 12:
                    Logger.info(simpleName, "暂停播放");
                    onStarted();


                    onFailed();
                    break;

                case 9:
                    Logger.info(simpleName, "播放开始" + " playSound:" + soundPath + ",position:" + position);
                    startPlayAnimation(message.getSoundLen(), message.getSoundLen());
                    break;
            }
        }
    }

    @Override
    public void onRecordStopped(String playSound, int error) {
        Logger.error(simpleName, "onPlaySoundError"+ " playSound:" + playSound + ",error:" + error);
    }

    @Override
    public void onRecordError(String playSound, int error) {
    }

    /**
     * Only others' messages show the unread dot. For own messages its visibility is never changed
     * here.
     */
    final void onStarted() {
        if (!isSelf) {
            if (message.getReadState() == 0) {
                unreadIcon.setVisibility(View.VISIBLE);
            } else {
                unreadIcon.setVisibility(View.GONE);
            }
        }
    }

    final void onFailed() {
        animationView.setPlaying(false);
    }

    final void bindDebug() {
        animationView.setPlaying(false);
    }

    final void onComplete() {
    }

    public interface PlayCompleteListener {
        public void onPlayComplete(String sound, int position);
    }
}
