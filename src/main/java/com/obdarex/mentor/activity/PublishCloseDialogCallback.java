/*
 * Finishes ChapterPublishActivity when the CustomToast it is registered on is dismissed, so the
 * screen closes only after the toast has gone.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.CustomToast;

class PublishCloseDialogCallback implements CustomToast.DismissCallback {
    final ChapterPublishActivity activity;
    PublishCloseDialogCallback(ChapterPublishActivity chapterPublishActivity) {
        this.activity = chapterPublishActivity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
