/*
 * Stops the AudioRecorder as a normal stop (reason 0) whenever the call state leaves idle, so a
 * ringing or active call ends the recording with its duration reported.
 */
package com.obdarex.mentor.recorder;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener {
    final AudioRecorder recorder;

    PhoneCallListener(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onCallStateChanged(final int state, final String incomingNumber) {

        if (state != TelephonyManager.CALL_STATE_IDLE) {
            recorder.stopRecording(0);
        }

    }
}
