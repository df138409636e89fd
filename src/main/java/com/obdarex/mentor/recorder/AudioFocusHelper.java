/*
 * Requests or abandons transient music-stream audio focus through the application's AudioManager,
 * with no focus-change listener, and returns whether the system granted it.
 */
package com.obdarex.mentor.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.obdarex.mentor.MentorApplication;

public class AudioFocusHelper {
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean setAudioFocus(boolean enable) {
        // On platforms older than Froyo the focus calls are skipped and the result is always
        // false.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            AudioManager audioManager = (AudioManager)MentorApplication.getInstance().getSystemService(
                    Context.AUDIO_SERVICE);
            if (enable) {
                int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                // Abandoning also reports true only on AUDIOFOCUS_REQUEST_GRANTED.
                return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }

        return false;
    }
}
