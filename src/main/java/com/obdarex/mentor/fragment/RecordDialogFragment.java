/*
 * A blurred dialog that records one voice clip of up to 300 seconds. The user can play it back,
 * pause it, re-record it or discard it, and the file path and duration are handed to the host
 * activity. The operate button steps recordState from INIT to RECORD to FINISH, while the play and
 * pause controls toggle playState. resetRecord returns the views and both states to their start.
 * VoicePlayer is a shared singleton, so onDestroy removes this dialog's listener and stops any
 * playback or recording still running. The host must implement RecordFinishListener.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.recorder.RecordErrorCallback;
import com.obdarex.mentor.recorder.RecorderListener;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.view.RoundProgressBar;
import com.obdarex.mentor.view.TwoButtonDialog;

public class RecordDialogFragment extends BaseBlurDialogFragment implements View.OnClickListener {
    /**
     * The host activity, set in onAttach; it receives the clip when the user confirms.
     */
    private RecordFinishListener finishListener;

    /**
     * Confirming requires filePath to be non-empty, and an empty path together with the INIT state
     * lets close skip the confirmation.
     */
    String filePath;
    long duration;
    TextView countdownTv;
    TextView operateTv;
    private TextView timeTv;
    TextView rerecordTv;
    TextView playTv;
    ImageView pauseIv;
    private RoundProgressBar progressBar;
    /**
     * Drives the operate button: INIT starts a recording, RECORD stops it and FINISH confirms it.
     */
    RecordState recordState = RecordState.INIT;
    private PlayState playState = PlayState.INIT;
    /**
     * statusListener is registered with VoicePlayer in resetRecord and removed in onDestroy;
     * recordingListener is passed to each timed recording.
     */
    private RecordErrorCallback statusListener = new RecordDialogProgressListener(this);
    private RecorderListener recordingListener = new RecordDialogCallback(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails attachment early with a descriptive ClassCastException when the host does not
            // implement RecordFinishListener.
            finishListener = (RecordFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IRecordFinishListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the listener and stopping both modes keeps the shared player from calling back
        // into, or recording for, a destroyed dialog.
        VoicePlayer.getInstance().removeListener(statusListener);
        VoicePlayer.getInstance().stopPlayback();
        VoicePlayer.getInstance().stopRecord();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // rootView may be the container. findViewById in initViews still reaches the layout's
        // children.
        View rootView = inflater.inflate(R.layout.fragment_record, parent);

        initViews(rootView);

        return rootView;
    }

    @Override
    protected void onContentViewCreated(View contentView, Bundle savedInstanceState) {
    }

    private void initViews(View rootView) {
        countdownTv = (TextView) rootView.findViewById(R.id.record_last_tv);
        operateTv = (TextView) rootView.findViewById(R.id.record_operate_tv);
        timeTv = (TextView) rootView.findViewById(R.id.record_time_tv);
        rerecordTv = (TextView) rootView.findViewById(R.id.record_rerecord_tv);
        playTv = (TextView) rootView.findViewById(R.id.record_play_tv);
        pauseIv = (ImageView) rootView.findViewById(R.id.record_pause_iv);
        rootView.findViewById(R.id.record_close).setOnClickListener(this);

        operateTv.setOnClickListener(this);
        rerecordTv.setOnClickListener(this);
        playTv.setOnClickListener(this);
        pauseIv.setOnClickListener(this);

        progressBar = (RoundProgressBar) rootView.findViewById(R.id.record_progress);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        // The initial state comes from resetRecord, which also registers the status listener.
        resetRecord();
    }

    final void resetRecord() {
        // Runs on every reset, including re-record, so the same listener is added again each time;
        // VoicePlayer decides how duplicates are handled.
        VoicePlayer.getInstance().addListener(statusListener);
        // 300 progress steps give one step per second of the 300 s limit, which startTimedRecord
        // receives as 300 * 1000 ms.
        progressBar.setMax(300);
        progressBar.setProgress(0);
        operateTv.setText(CommonUtils.getText(R.string.record_start));
        rerecordTv.setVisibility(View.GONE);
        playTv.setVisibility(View.GONE);
        pauseIv.setVisibility(View.GONE);
        countdownTv.setText("");
        timeTv.setText("");
        recordState = RecordState.INIT;
        playState = PlayState.INIT;
    }

    private void onCloseRequested() {
        // Only an untouched dialog, still INIT with no file, closes directly; otherwise a
        // confirmation dialog runs the cancel or exit listener.
        if (recordState == RecordState.INIT && TextUtils.isEmpty(filePath)) {
            dismiss();
        } else {
            new TwoButtonDialog.TwoButtonBuilder(activity)
                    .setLeftButton(CommonUtils.getAppString(R.string.cancel), new RecordDialogCancelListener(this))
                    .setRightButton(CommonUtils.getAppString(R.string.record_exit_confirm), new RecordDialogConfirmCancelListener(this))
                    .setMessage(CommonUtils.getAppString(R.string.record_exit_tips))
                    .setTitle(CommonUtils.getAppString(R.string.chapter_paste_title))
                    .create()
                    .show();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancel goes through the same close check before the base handling runs.
        onCloseRequested();
        super.onCancelled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_close:
                onCloseRequested();
                break;
            case R.id.record_operate_tv:
                if (RecordState.INIT == recordState) {
                    recordState = RecordState.RECORD;
                    VoicePlayer.getInstance().startTimedRecord(recordingListener, 300 * 1000);
                } else if (RecordState.RECORD == recordState) {
                    recordState = RecordState.FINISH;
                    VoicePlayer.getInstance().stopRecord();
                } else if (RecordState.FINISH == recordState && !TextUtils.isEmpty(filePath)) {
                    finishListener.onRecordFinish(filePath, duration);
                    dismiss();
                }
                break;
            case R.id.record_rerecord_tv:
                // resetRecord puts the views and both states back to INIT. Playback then stops and
                // recording restarts at once, skipping the INIT step.
                resetRecord();
                VoicePlayer.getInstance().stopPlayback();
                recordState = RecordState.RECORD;
                VoicePlayer.getInstance().startTimedRecord(recordingListener, 300 * 1000);
                break;
            case R.id.record_play_tv:
                playTv.setVisibility(View.GONE);
                pauseIv.setVisibility(View.VISIBLE);
                // A paused clip resumes; any other play state starts playing filePath anew.
                if (PlayState.PAUSE == playState) {
                    VoicePlayer.getInstance().resume();
                } else {
                    VoicePlayer.getInstance().play(filePath, true, true);
                }
                playState = PlayState.PLAYING;
                break;
            case R.id.record_pause_iv:
                playTv.setVisibility(View.VISIBLE);
                pauseIv.setVisibility(View.GONE);
                // Swaps the controls back so play is shown, then pauses; playState PAUSE makes the
                // next play tap resume instead of restarting.
                VoicePlayer.getInstance().pausePlayback();
                playState = PlayState.PAUSE;
                break;
            default:
                break;
        }
    }

    /**
     * Seconds drive both the clock text, converted to milliseconds, and the progress bar, whose
     * max is 300. From 290 to 299 the countdown shows 300 minus the seconds, so 295 shows "5". At
     * 300 and below 290 the countdown is blank.
     */
    void updateProgress(long seconds) {
        timeTv.setText(TimeFormatUtils.formatClockDuration(seconds * 1000));

        progressBar.setProgress((int) seconds);

        // countdown shown during the last ten seconds of the 300 s limit
        if (seconds >= 290 && seconds < 300) {
            countdownTv.setText(String.valueOf(300 - seconds));
        } else {
            countdownTv.setText("");
        }
    }

    enum RecordState {INIT, RECORD, FINISH}

    private enum PlayState {INIT, PLAYING, PAUSE}

    /**
     * Implemented by the host activity; it is called when the user confirms a finished recording,
     * just before the dialog dismisses.
     */
    public interface RecordFinishListener {
        void onRecordFinish(String filePath, long duration);
    }
}
