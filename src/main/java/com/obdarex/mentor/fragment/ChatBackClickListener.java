/*
 * On back click, hides the chat input's keyboard first, then finishes the host activity.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class ChatBackClickListener implements View.OnClickListener {
  final ChatFragment fragment;

  ChatBackClickListener(final ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.inputView.hideKeyboard();

    fragment.hostActivity.finish();
  }
}
