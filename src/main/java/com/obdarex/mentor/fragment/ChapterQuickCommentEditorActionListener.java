/*
 * Submits the quick comment on any keyboard editor action, ignoring actionId and the key event,
 * and returns true so the action counts as handled.
 */
package com.obdarex.mentor.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class ChapterQuickCommentEditorActionListener implements TextView.OnEditorActionListener {
  final ChapterQuickCommentFragment fragment;

  ChapterQuickCommentEditorActionListener(final ChapterQuickCommentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    fragment.submitComment();
    return true;
  }
}
