/*
 * Runs on each length-checked change of the comment box; it updates the send button and saves the
 * text as a draft, keyed by the replied comment's id or by the chapter id.
 */
package com.obdarex.mentor.view;

import android.text.TextUtils;

import com.obdarex.mentor.core.storage.DraftCache;

/**
 * Follows the comment box text: send is enabled only for text that isn't blank, and the text is
 * kept as the draft of the comment being written, per replied comment or per chapter.
 */
class CommentTextWatcher implements JyCustomLimitEditText.TextChangeListener {
    final ChapterDetailCommentView commentView;

    CommentTextWatcher(ChapterDetailCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onAfterTextChanged(String text) {
    }

    @Override
    public void onBeforeTextChanged(String text) {
    }

    /**
     * Called after the length limit has been applied, so the text here is what stays in the box.
     */
    @Override
    public void onLengthChecked(String text, int length) {
        // trim makes whitespace-only text count as empty, so "  " disables send.
        commentView.sendButton.setEnabled(!TextUtils.isEmpty(text.trim()));
        // A reply target takes priority; the draft is stored under the chapter only when there is
        // none.
        if (commentView.replyTarget != null) {
            DraftCache.getInstance().putCourseDraft(commentView.replyTarget.getCommentId(), text);
        } else {
            DraftCache.getInstance().putChapterDraft(commentView.chapterId, text);
        }
    }
}
