/*
 * Handles a choice from a comment's middle action sheet: the first item deletes the comment
 * through the shared comment manager, using its chapter and comment ids.
 */
package com.obdarex.mentor.view.chapter.detail;

import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.view.MiddleActionSheetDialog;

class ChapterCommentActionListener implements MiddleActionSheetDialog.MiddleActionSheetBuilder.MiddleActionSheetItemListener {
    final ChapterDetailCommentItemLayout commentLayout;

    ChapterCommentActionListener(ChapterDetailCommentItemLayout commentLayout) {
        this.commentLayout = commentLayout;
    }

    @Override
    public void onItemClick(int which) {
        // Any other index is ignored; the ids come from the comment bound to the layout at click
        // time.
        if (0 == which) { //删除
            ChapterCommentManager.getInstance().deleteComment(commentLayout.comment.getChapterId(), commentLayout.comment.getCommentId());
        }
    }
}
