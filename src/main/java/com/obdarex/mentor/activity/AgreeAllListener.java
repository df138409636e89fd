/*
 * Handles the dialog's agree-with-all choice: it saves consent to publish on mobile data, closes
 * the dialog and starts publishing.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

import com.obdarex.mentor.core.storage.PreferenceManager;

class AgreeAllListener implements DialogInterface.OnClickListener {
    final ChapterPublishClickListener parentListener;

    AgreeAllListener(ChapterPublishClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once stored as true, this flag lets later publish taps skip the mobile-network dialog,
        // because the click listener reads it first.
        PreferenceManager.getInstance().put("key_mobile_net_play", true);
        dialog.cancel();
        parentListener.activity.startPublish();
    }

}
