/*
 * Watches headset plug broadcasts for VoicePlayer and, when a headset is unplugged during
 * playback, pauses and then immediately resumes the player.
 */
package com.obdarex.mentor.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdarex.mentor.util.Logger;

class HeadsetReceiver extends BroadcastReceiver {
    final VoicePlayer player;

    HeadsetReceiver(VoicePlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1 and
            // lands in default.
            int state = intent.getIntExtra("state",-1);
            switch (state) {
                case 0:
                    Logger.info(VoicePlayer.TAG, "耳机断开");
                    // Acts only while a player exists in state 11; the pause and resume pair
                    // dispatches 12 then 11, and it releases audio focus without taking it back.
                    if(player.mediaPlayer != null && player.state == 11){
                        player.pausePlayback();
                        player.resume();
                    }
                    break;
                case 1:
                    Logger.info(VoicePlayer.TAG, "耳机连接");
                    break;
                default:
                    Logger.info(VoicePlayer.TAG, "未知状态");
                    break;
            }
        }
    }
}
