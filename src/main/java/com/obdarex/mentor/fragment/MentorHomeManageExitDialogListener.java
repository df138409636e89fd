/*
 * Dialog button handler that cancels the dialog and then finishes the mentor home editing
 * fragment's host activity, closing the screen without calling save.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

class MentorHomeManageExitDialogListener implements DialogInterface.OnClickListener {
    final MentorHomeManageFragment fragment;

    MentorHomeManageExitDialogListener(MentorHomeManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.hostActivity.finish();
    }
}
