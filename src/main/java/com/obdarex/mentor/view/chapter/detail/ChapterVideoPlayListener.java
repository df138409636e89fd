/*
 * Continue button of the mobile data warning before video playback: closes the dialog, then opens
 * the video through the held layout's playVideo.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

class ChapterVideoPlayListener implements DialogInterface.OnClickListener {
    final ChapterVideoItemLayout videoLayout;

    ChapterVideoPlayListener(ChapterVideoItemLayout audioLayout) {
        this.videoLayout = audioLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        videoLayout.playVideo();
    }
}
