/*
 * Main-looper handler for VoicePlayer's countdown: message what 1 runs onProgressTick, and any
 * other message goes to the default Handler handling.
 */
package com.obdarex.mentor.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProgressHandler extends Handler {
    final VoicePlayer player;

    ProgressHandler(VoicePlayer player, Looper looper) {
        // The looper is passed in, and VoicePlayer supplies the main looper.
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                player.onProgressTick();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
