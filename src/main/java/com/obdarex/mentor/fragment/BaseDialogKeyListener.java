/*
 * Turns each back-key press on the dialog into one onCancelled call, using the fragment's
 * cancelled flag to pair the down and up events; only the back key is consumed.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obdarex.mentor.util.Logger;

class BaseDialogKeyListener implements DialogInterface.OnKeyListener {
  final BaseDialogFragment fragment;

  BaseDialogKeyListener(final BaseDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // 监听返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        fragment.cancelled = true;
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        // An up event without a preceding down does nothing, and the flag is reset on every up.
        if (fragment.cancelled) {
          fragment.onCancelled();
        }

        fragment.cancelled = false;
      }
      Logger.log(fragment.tag, "========onKey=========" + keyCode + ",==action==" + event.getAction());
      return true;
    }
    return false;
  }
}
