/*
 * Dialog button handler that records consent to play over mobile data, closes the dialog, then
 * starts playback on the held audio item layout.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

import com.obdarex.mentor.core.storage.PreferenceManager;

class ChapterAudioMobileNetListener implements DialogInterface.OnClickListener {
    final ChapterAudioItemLayout audioLayout;

    ChapterAudioMobileNetListener(ChapterAudioItemLayout audioLayout) {
        this.audioLayout = audioLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The flag is written before startPlay() runs, so it is already set when playback begins.
        PreferenceManager.getInstance().put("key_mobile_net_play", true);
        dialogInterface.cancel();
        audioLayout.startPlay();
    }
}
