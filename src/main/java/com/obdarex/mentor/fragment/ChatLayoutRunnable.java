/*
 * When run, makes the unread-count view measure and draw again by requesting layout and then
 * invalidating it.
 */
package com.obdarex.mentor.fragment;

class ChatLayoutRunnable implements Runnable {
  final ChatFragment fragment;

  ChatLayoutRunnable(final ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.unReadView.requestLayout();
    fragment.unReadView.invalidate();
  }
}
