/*
 * Receives recorder events for the record dialog and updates its fields and views. A successful
 * finish stores the file and duration, shows the publish, re-record and play controls and sets the
 * state to FINISH. A failed finish deletes any file, clears the path and resets the dialog.
 * Duration ticks move the progress display.
 */
package com.obdarex.mentor.fragment;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.recorder.RecorderListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.util.FileUtils;

/**
 * 录音对话结果回调
 */
class RecordDialogCallback implements RecorderListener {

    final RecordDialogFragment owner;

    RecordDialogCallback(RecordDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordStarted() {
        // Changes the action label to stop once recording has begun.
        owner.operateTv.setText(CommonUtils.getString(R.string.record_stop));
    }

    @Override
    public void onRecordFinishedWithDuration(String file, long duration) {
        // A zero or negative duration, or a null or empty file, leaves the dialog unchanged and
        // its state not FINISH.
        if (duration > 0 && !TextUtils.isEmpty(file)) {
            owner.duration = duration;
            owner.filePath = file;
            owner.updateProgress(duration);
            // Clears the countdown text now that recording has ended.
            owner.countdownTv.setText("");
            owner.operateTv.setText(CommonUtils.getString(R.string.record_publish));
            owner.rerecordTv.setVisibility(View.VISIBLE);
            owner.playTv.setVisibility(View.VISIBLE);
            // Set last, after all views show the finished layout.
            owner.recordState = RecordDialogFragment.RecordState.FINISH;
        }
    }

    @Override
    public void onRecordFinished(String filePath, int errorCode) {
        // Only error codes 4 and 1 show the no-permission toast; other codes go straight to
        // cleanup.
        if (errorCode == 4 || errorCode == 1) {
            ToastUtils.showToast(CommonUtils.getString(R.string.record_no_permission));
        }

        if (null != filePath) {
            // Deletes any partial recording so no file is left behind after a failed finish.
            FileUtils.deleteFile(filePath);
        }
        owner.filePath = null;
        // filePath is cleared before resetRecord runs.
        owner.resetRecord();
    }

    @Override
    public void onAmplitude(double amplitude) {
    }

    @Override
    public void onDuration(long duration) {
        // Called repeatedly while recording to update the progress display.
        owner.updateProgress(duration);
    }
}
