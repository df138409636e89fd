/*
 * Shows recording feedback through an animation view, a tip text and a background, all inflated
 * from R.layout.view_chat_record into this layout. Callers drive it with showRecordingState,
 * onDurationChanged, setDecibel and setState. The stored state and last duration are shared
 * between these calls. Leaving CANCEL re-applies the duration-based visibility, while duration
 * updates during CANCEL leave the cancel icon visible.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

public class ChatRecordDisplayView extends RelativeLayout {

    private TextView tipsText;                                      //播放提示信息
    private View recordLayout;                                      //播放布局
    private JyCustomPlaySoundAnimationView recordAnimView;          //动画信息
    private RecordState state;                                      //录音状态
    /**
     * Last value given to onDurationChanged; setState replays it when leaving CANCEL.
     */
    private long duration;

    public enum RecordState {
        RECORDING, CANCEL,
    }

    public ChatRecordDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ChatRecordDisplayView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so initViews runs once, through the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public ChatRecordDisplayView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_record, this);
        recordLayout = this.findViewById(R.id.chat_record_layout);
        recordAnimView = (JyCustomPlaySoundAnimationView) findViewById(R.id.chat_record_img);
        tipsText = (TextView) findViewById(R.id.chat_record_tips);

        recordLayout.setBackgroundResource(R.drawable.btn_record_recording);
    }

    public void showRecordingState() {
        recordAnimView.setVisibility(View.VISIBLE);
        tipsText.setText(CommonUtils.getAppString(R.string.chat_record_cancel_send));
        recordLayout.setBackgroundResource(R.drawable.btn_record_recording);
        recordAnimView.setDirection(JyCustomPlaySoundAnimationView.Direction.up);
        recordAnimView.setPlaying(true);
    }

    public void onDurationChanged(long duration) {
        this.duration = duration;
        // state starts as null, which counts as not cancelled, so the duration check applies even
        // before setState is first called.
        if (RecordState.CANCEL != state) {
            // For example, 55 hides the animation and 61 shows it again; both bounds are
            // inclusive.
            if (duration >= 50 && duration <= 60) {
                recordAnimView.setVisibility(View.GONE);
            } else {
                recordAnimView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows the input level on the animation: 0 dB (silence) is faint, 60 dB and above fully drawn.
     */
    public void setDecibel(double decibel) {
        // For example, 30 dB gives alpha 0.5, 12 dB gives 0.2 and is raised to the 0.3 floor, and
        // 90 dB is capped at 1.0.
        recordAnimView.setAlpha((float) Math.max(0.3, Math.min(1.0, decibel / 60)));
    }

    public void setState(RecordState state) {
        this.state = state;
        if (RecordState.CANCEL == state) {
            recordAnimView.setVisibility(View.VISIBLE);
            // Clears the direction and stops playback before the cancel image is swapped in.
            recordAnimView.setDirection(null);
            recordAnimView.setPlaying(false);
            recordAnimView.setImageResource(R.mipmap.i_yuyinshanchu_128);
            recordLayout.setBackgroundResource(R.drawable.btn_record_cancel);
            tipsText.setText(CommonUtils.getAppString(R.string.chat_record_cancel_luyin));
        } else {
            recordAnimView.setDirection(JyCustomPlaySoundAnimationView.Direction.up);
            recordAnimView.setPlaying(true);
            recordLayout.setBackgroundResource(R.drawable.btn_record_recording);
            tipsText.setText(CommonUtils.getAppString(R.string.chat_record_cancel_send));
            // Replays the stored duration, so the animation is hidden again if that duration lies
            // in the 50 to 60 range.
            onDurationChanged(duration);
        }
    }
}
