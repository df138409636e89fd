/*
 * Describes how one download ended: its id, the local file path, the RadioType task it served, a
 * Finished or Failed state and a failure reason. Only the id, path and state have getters, so
 * subscribers match on the id or the path and branch on the state.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.types.MessageTypeSets.RadioType;

/**
 * The end of one download started by DownloadManager. The progress field carries the result code
 * of the download task.
 */
public class DownloadEvent extends BaseEvent {

    /**
     * Only end states exist; this event never reports partial progress.
     */
    public enum DownloadState {
        Finished,
        Failed
    }

    private String downloadId;
    private String localPath;
    private RadioType taskInfo;
    private int progress;
    private String failureReason;
    private DownloadState state;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTaskInfo(RadioType taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
