/*
 * Runs after a publish error. It dismisses the loading indicator and, if the progress dialog
 * exists, switches it to the error state with the generic publish-failed string.
 */
package com.obdarex.mentor.activity;

import android.text.TextUtils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.ProgressStatusDialog.StatusType;

class PublishFailTask implements Runnable {
    final PublishUploadListener owner;
    final String message;
    PublishFailTask(PublishUploadListener listener, String message) {
        this.owner = listener;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.dismissLoading();
        if (TextUtils.isEmpty(message)) {
            CommonUtils.getAppString(R.string.chapter_publish_fail);
        }
        String hint = CommonUtils.getAppString(R.string.chapter_publish_fail);
        // publishDialog can be null, so the error is shown only when it exists. The loading
        // dismissal above happens either way.
        if (owner.activity.publishDialog != null) {
            owner.activity.publishDialog.showError(hint);
            owner.activity.publishDialog.setStatus(StatusType.Error);
        }
    }
}
