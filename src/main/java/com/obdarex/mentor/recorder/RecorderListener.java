package com.obdarex.mentor.recorder;

/**
 * Receives AudioRecorder events: the start, amplitude in dB, elapsed seconds, and the end, either
 * with a duration or with a nonzero reason code.
 */
public interface RecorderListener {
    void onRecordStarted();

    void onAmplitude(double amplitude);

    /**
     * 录音过程中实时输出已经录制的时长，单位为秒
     */
    void onDuration(long duration);

    /**
     * 录音结束，并且会返回录音的时长，单位为秒
     */
    void onRecordFinishedWithDuration(String file, long duration);

    void onRecordFinished(String file, int errorCode);
}
