/*
 * Enforces the recording limit for AudioRecorder: each tick reports elapsed whole seconds while a
 * recorder exists, and the end of the countdown stops recording normally.
 */
package com.obdarex.mentor.recorder;

import com.obdarex.mentor.util.IntervalTimer;

class RecordCountDownTimer extends IntervalTimer {
    final AudioRecorder recorder;

    final long totalDuration;

    RecordCountDownTimer(AudioRecorder recorder, long millisInFuture, long countDownInterval, long totalDuration) {
        super(millisInFuture, countDownInterval);
        this.recorder = recorder;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        if (AudioRecorder.recorder != null && recorder.listener != null) {
            // Integer division truncates; for example, a total of 60000 with 45500 left reports
            // 14.
            recorder.listener.onDuration((totalDuration - millisUntilFinished) / 1000);
        }
    }

    @Override
    public void onFinish() {
        recorder.stopRecording(0);
    }
}
