/*
 * Forwards every editor action from a text field to the owning comment view's sendComment and
 * reports the action as handled.
 */
package com.obdarex.mentor.view;

import android.view.KeyEvent;
import android.widget.TextView;

class CommentEditorActionListener implements TextView.OnEditorActionListener {
    final ChapterDetailCommentView commentView;

    CommentEditorActionListener(ChapterDetailCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        commentView.sendComment();
        // True for any actionId or event.
        return true;
    }
}
