/*
 * Finishes the publish activity when the success toast is dismissed. It reaches the activity
 * through PublishSuccessTask and then its PublishUploadListener owner.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.CustomToast;

class PublishSuccessDialogCallback implements CustomToast.DismissCallback {
    final PublishSuccessTask owner;
    PublishSuccessDialogCallback(PublishSuccessTask listener) {
        this.owner = listener;
    }

    @Override
    public void onDismiss() {
        owner.owner.activity.finish();
    }
}
