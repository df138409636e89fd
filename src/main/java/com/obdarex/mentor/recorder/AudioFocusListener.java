/*
 * Focus-change listener that VoicePlayer passes when requesting and abandoning focus; it holds the
 * player but ignores every focus change.
 */
package com.obdarex.mentor.recorder;

import android.media.AudioManager.OnAudioFocusChangeListener;

class AudioFocusListener implements OnAudioFocusChangeListener {
    final VoicePlayer player;
    private boolean focusGranted;

    AudioFocusListener(VoicePlayer player) {
        this.player = player;
        focusGranted = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
