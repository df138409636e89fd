/*
 * Confirm button of the chapter delete confirmation: closes the dialog, then asks the shared
 * comment manager to delete the chapter.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

import com.obdarex.mentor.core.message.ChapterCommentManager;

class ChapterHeadDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChapterHeadMenuListener headListener;

    ChapterHeadDeleteConfirmListener(ChapterHeadMenuListener headListener) {
        this.headListener = headListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Lesson and chapter ids are read from the head view's data when the button is pressed,
        // not when the listener is built.
        ChapterCommentManager.getInstance().deleteChapter(headListener.headView.data.getLessonId(), headListener.headView.data.getChapterId());
    }
}
