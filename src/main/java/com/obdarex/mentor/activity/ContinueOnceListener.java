/*
 * Handles the agree-with-one choice: it closes the dialog and publishes this once without saving
 * the mobile-data flag, so the next publish on mobile data asks again.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

class ContinueOnceListener implements DialogInterface.OnClickListener {
    final ChapterPublishClickListener parentListener;

    ContinueOnceListener(ChapterPublishClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        parentListener.activity.startPublish();
    }

}
