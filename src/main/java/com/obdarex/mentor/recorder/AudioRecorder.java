/*
 * Records microphone audio to an AMR-NB file at 8000 Hz through one MediaRecorder held in a static
 * field, and reports to a RecorderListener. start and startWithDuration open the recorder and
 * start a RecordCountDownTimer, whose ticks report elapsed seconds and whose finish stops
 * recording. They also post message 2 to RecorderHandler, which checks after 100 ms that the file
 * is not empty. stopRecording releases the recorder, wake lock and pending messages, then reports
 * either the rounded duration or an error code. Reason codes are 1 for a start failure, 2 for too
 * short, 3 for in-call or recorder error, and 4 for an empty file.
 */
package com.obdarex.mentor.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.util.IntervalTimer;

class AudioRecorder implements MediaRecorder.OnErrorListener {

    private static final String TAG = AudioRecorder.class.getSimpleName();

    /**
     * Divisor in updateAmplitude; at 1 the dB value is 20·log10 of the raw amplitude.
     */
    private int amplitudeReference = 1;

    /**
     * Limit in ms: the countdown stops recording when it runs out, and notifyStopped caps the
     * reported seconds at it.
     */
    private int maxDuration = 60 * 1000;

    /**
     * Static so RecordCountDownTimer and RecorderHandler can read it directly; non-null means
     * isRecording is true.
     */
    static MediaRecorder recorder = null;

    /**
     * Set only after a successful start; stopRecording returns early while it is empty.
     */
    static String filePath = null;

    /**
     * Start time in ms, derived from nanoTime, used by notifyStopped for the duration.
     */
    private static long startTime = 0;

    private PowerManager.WakeLock wakeLock;

    RecorderListener listener;

    private IntervalTimer countDownTimer = null;

    /**
     * Bound to the main looper, so messages 2 and 3 are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new RecorderHandler(this, Looper.getMainLooper());

    private TelephonyManager telephonyManager;


    /**
     * Takes effect only after listenPhoneState registers it.
     */
    private final PhoneStateListener phoneListener = new PhoneCallListener(this);

    public AudioRecorder(final RecorderListener listener) {
        // Clears the shared static recorder, so the next start builds a fresh one.
        recorder = null;
        this.listener = listener;
    }

    public void listenPhoneState() {
        telephonyManager = (TelephonyManager) MentorApplication.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * duration is in ms; for example, 30000 ends the countdown after 30 s and caps the reported
     * time at 30.
     */
    public void startWithDuration(final String filePath, final int duration) {
        try {
            this.maxDuration = duration;
            startRecording(filePath);
        } catch (final Exception e) {
            e.printStackTrace();
            abortStart();
        }
    }

    public void start(final String filePath) {
        try {
            // Resets to the 60 s default so a limit from an earlier startWithDuration does not
            // carry over.
            maxDuration = 60 * 1000;
            startRecording(filePath);
        } catch (final Exception e) {
            e.printStackTrace();
            abortStart();
        }
    }

    /**
     * Cleans up after an exception escapes startRecording and reports code 1.
     */
    private void abortStart() {
        cancelCountDown();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        releaseWakeLock();
        notifyError(1);
    }

    public void stop() {
        stopRecording(0);
    }

    @TargetApi(10)
    private void startRecording(final String filePath) {
        // Focus is taken first; notifyError and notifyStopped give it back.
        AudioFocusHelper.setAudioFocus(true);
        startCountDown(maxDuration, 1000);
        // When a recorder already exists, nothing is rebuilt, so a second start while recording
        // only restarts the countdown.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);

            recorder.setOnErrorListener(this);

            // 开始录音
            /* ②准备、开始 */
            try {
                /* 准备录音 */
                recorder.prepare();
            } catch (final Exception e) {
                // A prepare failure is reported as code 1, and the recorder is dropped so a later
                // start builds a new one.
                notifyError(1);
                recorder.reset();
                recorder.release();
                recorder = null;
                return;
            }

            try {
                /* 开始录音 */
                recorder.start();
            } catch (final RuntimeException exception) {
                final AudioManager audioManager = (AudioManager) MentorApplication.getContext().getSystemService(
                        Context.AUDIO_SERVICE);
                // A start failure while the phone is in call mode is reported as busy (3); any
                // other start failure is reported as 1.
                final boolean isBusy = audioManager.getMode() == AudioManager.MODE_IN_CALL;
                if (isBusy) {
                    notifyError(3);
                } else {
                    notifyError(1);
                }
                recorder.reset();
                recorder.release();
                recorder = null;
                return;
            }
            // The path is published only after start succeeds, which stopRecording and the
            // empty-file check depend on.
            AudioRecorder.filePath = filePath;
            startTime = System.nanoTime() / 1000000;
            // 100ms 后检查录音文件是否为空
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 100);
            notifyStarted();
            acquireWakeLock();
        }
    }

    void stopRecording(final int stopReason) {
        cancelCountDown();
        // With no running recording there is nothing to stop, but the countdown has already been
        // cancelled.
        if (recorder == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        // 停止录音
        if (recorder != null) {
            try {
                // stop throws if no valid audio was captured; the exception is swallowed so
                // release and notification still happen.
                recorder.stop();
            } catch (final RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            handler.removeMessages(1);
            handler.removeMessages(2);
        }

        releaseWakeLock();
        cancelAmplitudeUpdate();
        cancelTimeoutCheck();

        // A nonzero reason goes to onRecordFinished; 0 goes to notifyStopped, which can still
        // report code 2.
        if (stopReason != 0) {
            notifyError(stopReason);
        } else {
            notifyStopped();
        }
    }

    private void acquireWakeLock() {
        // Releases any earlier lock so only one is held.
        releaseWakeLock();
        final PowerManager mgr = (PowerManager) MentorApplication.getContext().getSystemService(
                Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE), TAG);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void scheduleAmplitudeUpdate() {
        handler.sendEmptyMessageDelayed(3, 500);
    }

    private void cancelAmplitudeUpdate() {
        handler.removeMessages(3);
    }


    private void cancelTimeoutCheck() {
        handler.removeMessages(4);
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    private void notifyError(final int reason) {
        AudioFocusHelper.setAudioFocus(false);
        if (listener != null) {
            listener.onRecordFinished(filePath, reason);
        }
    }

    private void notifyStopped() {
        AudioFocusHelper.setAudioFocus(false);
        if (listener != null) {
            final long endTime = System.nanoTime() / 1000000;
            final long duration = endTime - startTime;
            // Recordings under 500 ms are rejected as too short (code 2).
            if (duration < 500) {
                notifyError(2);
            } else {

                // Rounds up to whole seconds, so 1200 ms gives 2 and 2000 ms gives 2; the result
                // is then capped at maxDuration/1000, which is 60 by default.
                long time = duration / 1000;
                if (duration % 1000 != 0) {
                    time += 1;
                }
                if (time > maxDuration / 1000) {
                    time = maxDuration / 1000;
                }
                listener.onRecordFinishedWithDuration(filePath, time);
            }
        }
    }

    final void updateAmplitude() {
        if (recorder == null || listener == null) {
            return;
        }

        // For example, an amplitude of 1000 gives 60 dB; ratios at or below 1, including 0, give
        // 0.
        final double ratio = (double) recorder.getMaxAmplitude() / amplitudeReference;
        double amplitudeDb = 0;
        if (ratio > 1) {
            amplitudeDb = 20 * Math.log10(ratio);
        }
        listener.onAmplitude(amplitudeDb);
        // Reschedules itself every 500 ms until stopRecording removes message 3 or the recorder
        // becomes null.
        scheduleAmplitudeUpdate();
    }


    public boolean isRecording() {
        return recorder != null;
    }

    @Override
    public void onError(final MediaRecorder mr, final int what, final int extra) {
        // Every MediaRecorder error stops recording with code 3, whatever the what and extra
        // values are.
        stopRecording(3);
    }

    private void startCountDown(final long millisInFuture, final long countDownInterval) {
        // A new timer is built for each start so it counts the current duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new RecordCountDownTimer(this, millisInFuture,
                countDownInterval, millisInFuture);
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
