/*
 * Closes the dialog it is attached to without starting playback on the held audio item layout.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

class ChapterAudioCancelListener implements DialogInterface.OnClickListener {
    final ChapterAudioItemLayout audioLayout;

    ChapterAudioCancelListener(ChapterAudioItemLayout audioLayout) {
        this.audioLayout = audioLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel() also runs any cancel listener set on the dialog before dismissing it.
        dialogInterface.cancel();
    }
}
