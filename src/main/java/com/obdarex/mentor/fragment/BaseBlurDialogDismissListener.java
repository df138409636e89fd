/*
 * Passes every dismissal of the blur dialog, whatever caused it, on to the fragment's onDismissed.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

class BaseBlurDialogDismissListener implements DialogInterface.OnDismissListener {
  final BaseBlurDialogFragment fragment;

  BaseBlurDialogDismissListener(final BaseBlurDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    fragment.onDismissed();
  }
}
