/*
 * Ends recording and playback and unregisters the headset receiver and sensor once the call state
 * leaves idle, whether ringing or off-hook.
 */
package com.obdarex.mentor.recorder;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener2 extends PhoneStateListener {
    final VoicePlayer player;

    PhoneCallListener2(VoicePlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // A return to idle does nothing here; the next startPlayback registers the listeners
        // again.
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            player.stopRecord();
            player.stopPlayback();
            player.unregisterListeners();
        }
    }
}
