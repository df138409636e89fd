/*
 * Recorder callback for ChapterInfoView in which only progress reports act; on status 13 the
 * player state returns to INIT and the play icon replaces the pause icon.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.view.View;

import com.obdarex.mentor.recorder.RecordErrorCallback;

class ChapterStatusListener implements RecordErrorCallback {
    final ChapterInfoView infoView;

    ChapterStatusListener(ChapterInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onRecordError(String s, int i) {

    }

    @Override
    public void onRecordStopped(String s, int i) {

    }

    @Override
    public void onRecordProgress(String s, int i, long l) {
        //status 13 resets the player UI to its initial state
        if (13 == i) {
            // State and icons change together so the visible controls match playState.
            infoView.playState = ChapterInfoView.PlayState.INIT;
            infoView.audioPlayIcon.setVisibility(View.VISIBLE);
            infoView.audioPauseIcon.setVisibility(View.GONE);
        }
    }
}
