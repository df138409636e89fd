/*
 * Handles the cancel tap by telling the publisher to stop first and only then dismissing, so the
 * cancel goes out while the dialog still exists.
 */
package com.obdarex.mentor.view;

import android.view.View;

import com.obdarex.mentor.core.http.chapterpublish.ChapterPublisher;

/**
 * Cancel row of PublishDialog: stops the running publish, then closes the dialog.
 */
class PublishCancelListener implements View.OnClickListener {
    final PublishDialog dialog;
    final ChapterPublisher publisher;

    PublishCancelListener(PublishDialog dialog, ChapterPublisher publisher) {
        this.dialog = dialog;
        this.publisher = publisher;
    }

    @Override
    public void onClick(View v) {
        publisher.cancel();
        dialog.dismiss();
    }
}
