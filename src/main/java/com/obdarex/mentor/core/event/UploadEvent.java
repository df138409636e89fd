/*
 * Tells how one upload ended. Subscribers find their own upload by matching the upload id or the
 * file path, then branch on the status. The remote url and result path stay null unless the
 * producer sets them, so readers check the status before using them.
 */
package com.obdarex.mentor.core.event;

/**
 * The end of one upload started by UploadManager2. The upload id is the id passed to startUpload,
 * and so is the file path (the callers that match on it pass their local path as the id); the
 * remote url and the result path are the address the server gave the file (only for Finished).
 */
public class UploadEvent extends BaseEvent {

    /**
     * Only end states exist; no partial progress is reported through this event.
     */
    public enum UploadStatus {
        Finished,
        Failed
    }

    private String uploadId;
    private String filePath;
    private String remoteUrl;
    private String resultPath;
    private UploadStatus status;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }
}
