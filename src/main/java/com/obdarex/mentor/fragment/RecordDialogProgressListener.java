/*
 * Reacts to recorder progress for the record dialog; error and stop callbacks do nothing.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.recorder.RecordErrorCallback;

/**
 * 录音对话进度事件监听
 */
class RecordDialogProgressListener implements RecordErrorCallback {

    final RecordDialogFragment owner;

    RecordDialogProgressListener(RecordDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordProgress(String file, int dur, long duration) {
        // The play control is shown and the pause icon hidden only when dur equals 13; every other
        // value changes nothing.
        if (13 == dur) {
            owner.playTv.setVisibility(View.VISIBLE);
            owner.pauseIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordError(String file, int errorCode) {
    }

    @Override
    public void onRecordStopped(String file, int errorCode) {
    }
}
