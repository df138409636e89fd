/*
 * Dialog button handler that only cancels the dialog; unlike MentorHomeManageExitDialogListener it
 * leaves the host activity running.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

class MentorHomeManageCancelDialogListener implements DialogInterface.OnClickListener {
    final MentorHomeManageFragment fragment;

    MentorHomeManageCancelDialogListener(MentorHomeManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
