/*
 * Bound to one animation view. Its run calls nextFrame, which posts this same runnable again, so
 * each run schedules the next.
 */
package com.obdarex.mentor.view.chat;

/**
 * Steps the sound animation of a JyCustomPlaySoundAnimationView to its next frame.
 */
class SoundFrameRunnable implements Runnable {
    final JyCustomPlaySoundAnimationView view;

    SoundFrameRunnable(JyCustomPlaySoundAnimationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.nextFrame();
    }
}
