/*
 * After each length check of the comment field, enables the send button only for non-empty text
 * and saves the current text as a draft.
 */
package com.obdarex.mentor.fragment;

import android.text.TextUtils;

import com.obdarex.mentor.core.storage.DraftCache;
import com.obdarex.mentor.view.JyCustomLimitEditText;

class ChapterQuickCommentTextWatcher implements JyCustomLimitEditText.TextChangeListener {
  final ChapterQuickCommentFragment fragment;

  ChapterQuickCommentTextWatcher(final ChapterQuickCommentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onBeforeTextChanged(String s) {

  }

  @Override
  public void onLengthChecked(String s, int exceedCount) {
    if (TextUtils.isEmpty(s)) {
      fragment.sendButton.setEnabled(false);
    } else{
      fragment.sendButton.setEnabled(true);
    }
    // A reply is stored under the target comment's id with putCourseDraft, a plain chapter comment
    // under chapterId; empty text is stored too.
    if (fragment.replyTarget != null) {
      DraftCache.getInstance().putCourseDraft(fragment.replyTarget.getCommentId(), s);
    } else {
      DraftCache.getInstance().putChapterDraft(fragment.chapterId, s);
    }
  }

  @Override
  public void onAfterTextChanged(String s) {

  }
}
