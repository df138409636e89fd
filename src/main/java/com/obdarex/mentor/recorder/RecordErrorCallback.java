package com.obdarex.mentor.recorder;

/**
 * Callback for recording errors, progress with an amplitude value, and stops, each given a file
 * path and an error code.
 */
public interface RecordErrorCallback {
    void onRecordError(String filePath, int errorCode);

    void onRecordProgress(String filePath, int errorCode, long amplitudeNumber);

    /**
     * 录音停止
     */
    void onRecordStopped(String filePath, int errorCode);
}
