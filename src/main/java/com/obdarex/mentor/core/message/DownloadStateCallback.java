/*
 * Listener shared by all DownloadTasks that turns each final download result, success or failure,
 * into a DownloadEvent on the event bus, where DownloadListenerHub matches it by id.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.event.DownloadEvent;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.sdk.http.DownloadTask;

class DownloadStateCallback implements DownloadTask.DownloadListener2 {
    final DownloadManager downloadManager;

    DownloadStateCallback(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Progress is ignored; only final results produce events.
     */
    @Override
    public void onProgress(String uuid, Object type, long current, long total, int progress) {

    }

    @Override
    public void onResult(String uuid, Object type, boolean success, String localPath, int code, String msg) {
        // The type is the RadioType that DownloadStartTask handed to the DownloadTask.
        MessageTypeSets.RadioType mediaType = (MessageTypeSets.RadioType)type;
        if (mediaType == MessageTypeSets.RadioType.RADIO) {
            synchronized (downloadManager.downloadingTasks) {
                // Frees the key so that a later start with the same uuid is not skipped as a
                // duplicate.
                downloadManager.downloadingTasks.remove(uuid);
            }
        }

        DownloadEvent resultEvent = new DownloadEvent();
        resultEvent.setDownloadId(uuid);
        resultEvent.setLocalPath(localPath);
        resultEvent.setTaskInfo(mediaType);
        // The result code is carried in the event's progress field.
        resultEvent.setProgress(code);
        resultEvent.setFailureReason(msg);

        // A failure is also posted, and DownloadListenerHub matches on id alone, so a failure also
        // ends a listener's wait.
        resultEvent.setState(success ? DownloadEvent.DownloadState.Finished : DownloadEvent.DownloadState.Failed);

        EventBusHolder.getBus().post(resultEvent);
    }
}
