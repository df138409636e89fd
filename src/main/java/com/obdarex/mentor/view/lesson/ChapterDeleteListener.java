/*
 * Item listener for a chapter's bottom action sheet. On item 0 it passes the bound chapter's
 * lesson id and chapter id to the ChapterCommentManager singleton's deleteChapter.
 */
package com.obdarex.mentor.view.lesson;

import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.view.BottomActionSheetDialog;

/**
 * Edit menu of a chapter item: its only item (index 0) deletes the chapter from its lesson.
 */
class ChapterDeleteListener implements BottomActionSheetDialog.BottomActionSheetBuilder.BottomActionSheetItemListener {
    final LessonChapterItemLayout layout;

    ChapterDeleteListener(LessonChapterItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(int id) {
        // Any other id is ignored. layout.chapter is read at click time, so the chapter deleted is
        // the one bound to the item at that moment.
        if (0 == id) {
            ChapterCommentManager.getInstance().deleteChapter(layout.chapter.getLessonId(), layout.chapter.getChapterId());
        }
    }
}
