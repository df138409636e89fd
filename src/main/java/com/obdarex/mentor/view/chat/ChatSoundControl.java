/*
 * Holder class with a private constructor, so it is never instantiated. It only nests the
 * SoundErrorListener callback, which voice rows call with the player state, the message and the
 * output choice.
 */
package com.obdarex.mentor.view.chat;

import com.obdarex.mentor.core.db.entity.JyMessage;

/**
 * Holds the callback through which a voice-message row is told to toggle its playback.
 */
public final class ChatSoundControl {

    private ChatSoundControl() {
    }

    public interface SoundErrorListener {
        /**
         * state is the player state last seen for the message's file: 10 stopped and 13 finished
         * mean play, 11 playing means pause, 12 paused means resume. other says whether the sound
         * plays through the loudspeaker.
         */
        void onToggle(int state, JyMessage message, boolean other);
    }
}
