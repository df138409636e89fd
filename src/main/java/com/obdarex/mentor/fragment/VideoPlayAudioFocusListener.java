/*
 * Pauses video playback when audio focus is lost and resumes it on regaining focus, but only after
 * a transient loss.
 */
package com.obdarex.mentor.fragment;

import android.media.AudioManager;

class VideoPlayAudioFocusListener implements android.media.AudioManager.OnAudioFocusChangeListener {
  final VideoPlayFragmentExo player;

  /**
   * Set only by a transient loss while a player exists, and cleared only when playback is resumed
   * on regaining focus.
   */
  private boolean audioFocusLost; // 是否因短暂失去焦点而暂停

  VideoPlayAudioFocusListener(final VideoPlayFragmentExo player) {
    this.player = player;
    audioFocusLost = false;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        // A permanent loss pauses without setting the flag, so regaining focus later leaves the
        // video paused.
        if (audioFocusLost && player.player != null) {
          player.player.getPlayerControl().start();
          audioFocusLost = false;
        }
        break;

      case AudioManager.AUDIOFOCUS_LOSS:
        // Every branch checks the player for null first, so focus changes before a player exists
        // are ignored.
        if (player.player != null) {
          player.player.getPlayerControl().pause();
        }
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        if (player.player != null) {
          player.player.getPlayerControl().pause();
          audioFocusLost = true;
        }
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // ignore
        break;
    }
  }
}
