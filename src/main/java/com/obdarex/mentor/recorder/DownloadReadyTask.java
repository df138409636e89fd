/*
 * Main-thread step that resumes a play call that was waiting on a download.
 */
package com.obdarex.mentor.recorder;

import com.obdarex.mentor.core.event.DownloadEvent;
import com.obdarex.mentor.core.event.DownloadEvent.DownloadState;
import com.obdarex.mentor.util.Logger;

class DownloadReadyTask implements Runnable {
    final DownloadCallback owner;
    final DownloadEvent task;

    DownloadReadyTask(DownloadCallback owner, DownloadEvent task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // Accepts only a finished download whose id equals the player's current soundUrl; a result
        // for an earlier clip, or any other state, is ignored.
        if (owner.player.soundUrl != null && owner.player.soundUrl.equals(task.getDownloadId()) &&
                task.getState() == DownloadState.Finished) {
            // The downloaded file becomes playPath, and startPlayback is called without requesting
            // audio focus.
            owner.player.playPath = task.getLocalPath();
            Logger.info(VoicePlayer.TAG, "sound to playSound");
            owner.player.startPlayback();
        }
    }
}
