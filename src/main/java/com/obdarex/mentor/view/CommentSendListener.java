/*
 * Sends the comment of its ChapterDetailCommentView from the editor's action key.
 */
package com.obdarex.mentor.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor action of the comment box once it is set up: only the send action (or the enter key)
 * sends the comment; other actions are left to the editor.
 */
class CommentSendListener implements TextView.OnEditorActionListener {
    final ChapterDetailCommentView commentView;

    CommentSendListener(ChapterDetailCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event can be null for IME actions, hence the check; matching only ACTION_DOWN sends once
        // per key press instead of again on key up.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            commentView.sendComment();
            // Consuming the action keeps the editor from also handling it.
            return true;
        }
        return false;
    }
}
