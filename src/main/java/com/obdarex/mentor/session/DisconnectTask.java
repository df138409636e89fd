/*
 * Task that SessionManager.disconnect posts to the main looper to unregister VoicePlayer's
 * listeners.
 */
package com.obdarex.mentor.session;

import com.obdarex.mentor.recorder.VoicePlayer;

final class DisconnectTask implements Runnable {
    @Override
    public void run() {
        VoicePlayer.getInstance().unregisterListeners();
    }
}
