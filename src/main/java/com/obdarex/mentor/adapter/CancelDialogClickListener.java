/*
 * Dialog button listener built with a MentorHomeAdapter header holder. Pressing it cancels the
 * dialog and does nothing else, so unlike its sibling listeners it never starts the video.
 */
package com.obdarex.mentor.adapter;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final MentorHomeAdapter.MentorHomeHeaderHolder holder;

    CancelDialogClickListener(MentorHomeAdapter.MentorHomeHeaderHolder holder) {
        this.holder = holder;
    }

    /**
     * Only closes the dialog; the video is not played.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
