/*
 * Receives download results for VoicePlayer and posts each one to the main looper as a
 * DownloadReadyTask, so the match check and the playback start run on the main thread.
 */
package com.obdarex.mentor.recorder;

import android.os.Handler;
import android.os.Looper;

import com.obdarex.mentor.core.message.DownloadListenerHub.DownloadListener2;
import com.obdarex.mentor.core.event.DownloadEvent;

class DownloadCallback implements DownloadListener2 {
    final VoicePlayer player;

    DownloadCallback(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public void onResult(DownloadEvent task) {
        new Handler(Looper.getMainLooper()).post(new DownloadReadyTask(this, task));
    }
}
