/*
 * Handles the dialog's disagree choice: it only cancels the dialog, so nothing is published and
 * the mobile-data preference stays unchanged.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ChapterPublishClickListener parentListener;

    CancelDialogListener(ChapterPublishClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
