/*
 * Dialog button handler that closes the dialog and then starts playback on the held audio item
 * layout, without saving any preference.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

class ChapterAudioPlayListener implements DialogInterface.OnClickListener {
    final ChapterAudioItemLayout audioLayout;

    ChapterAudioPlayListener(ChapterAudioItemLayout audioLayout) {
        this.audioLayout = audioLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        audioLayout.startPlay();
    }
}
