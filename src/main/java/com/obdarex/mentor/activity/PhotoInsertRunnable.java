/*
 * Wraps the insertion of one photo into the chapter's rich text editor in a Runnable, so the
 * insertion can be posted and run later.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.entity.JyPhoto;

class PhotoInsertRunnable implements Runnable {
    final ChapterPublishActivity activity;
    final JyPhoto photo;

    PhotoInsertRunnable(ChapterPublishActivity activity, JyPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public void run() {
        activity.richTextEditor.insertPhoto(photo);
    }

}
