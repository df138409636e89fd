/*
 * Pushes a progress value into the publish dialog on the main thread, and does nothing while the
 * dialog is null.
 */
package com.obdarex.mentor.activity;

class UploadProgressTask implements Runnable {
    final PublishUploadListener owner;
    final int progress;
    UploadProgressTask(PublishUploadListener listener, int progress) {
        this.owner = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (owner.activity.publishDialog != null) {
            owner.activity.publishDialog.setProgress(progress);
        }
    }
}
