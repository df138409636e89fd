/*
 * Cancel button of the mobile data warning shown before video playback; it only closes the dialog,
 * so the video is not opened.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

class ChapterVideoCancelListener implements DialogInterface.OnClickListener {
    final ChapterVideoItemLayout videoLayout;

    ChapterVideoCancelListener(ChapterVideoItemLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
