/*
 * Passes every dismissal of the dialog, whatever caused it, on to the fragment's onDismissed.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

class BaseDialogDismissListener implements DialogInterface.OnDismissListener {
  final BaseDialogFragment fragment;

  BaseDialogDismissListener(final BaseDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    fragment.onDismissed();
  }
}
