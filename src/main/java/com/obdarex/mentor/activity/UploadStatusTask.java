/*
 * Turns one upload step reported by ChapterPublisher into a status for the publish dialog and the
 * debug log. The hint is chosen from the item kind: an ImageAttachment, or content type 2, 3 or 4,
 * with type 3 split by whether total is zero. Any other type leaves it empty.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.chapterpublish.ChapterPublisher;
import com.obdarex.mentor.core.http.entity.mentor.ImageAttachment;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;

class UploadStatusTask implements Runnable {
    final PublishUploadListener owner;
    final ChapterPublisher.ItemPosition result;
    UploadStatusTask(PublishUploadListener uploadListener, ChapterPublisher.ItemPosition result) {
        this.owner = uploadListener;
        this.result = result;
    }

    @Override
    public void run() {
        String hint = "";
        if (result.item instanceof ImageAttachment) {
            hint = CommonUtils.getAppString(R.string.chapter_publish_uploading_cover);
        } else {
            if (2 == result.item.getType()) {
                // For type 2, total is formatted into the string's placeholder, so a total of 5
                // yields that string with 5 filled in.
                hint = String.format(CommonUtils.getAppString(R.string.chapter_publish_uploading_image),result.total);
            } else if (3 == result.item.getType()) {
                // For type 3, a total of 0 selects the compress-video string, and any other total
                // selects the uploading-video string.
                if (result.total == 0) {
                    hint = CommonUtils.getAppString(R.string.chapter_publish_compress_video);
                } else {
                    hint = CommonUtils.getAppString(R.string.chapter_publish_uploading_video);
                }
            } else if (4 == result.item.getType()) {
                hint = CommonUtils.getAppString(R.string.chapter_publish_uploading_audio);
            }
        }
        // When the dialog exists, it shows the generic publishing string and moves to
        // result.index, and that generic string is also what gets logged. The per-item hint
        // reaches the log only when the dialog is null.
        if (owner.activity.publishDialog != null) {
            hint = CommonUtils.getAppString(R.string.chapter_publish_ing);
            owner.activity.publishDialog.setMessage(hint);
            owner.activity.publishDialog.setCurrentIndex(result.index);
        }
        Logger.debug(owner.activity.TAG,hint);
    }
}
