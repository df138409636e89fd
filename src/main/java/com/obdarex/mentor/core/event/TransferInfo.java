/*
 * A plain bean holding one download request: the source url, the RadioType task it belongs to, and
 * the target local path and file name. It has no logic. Whoever builds it sets each field and the
 * download code reads them back, so any field left unset stays null.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.types.MessageTypeSets.RadioType;

/**
 * What DownloadListenerHub.register hands to DownloadManager.startDownload.
 */
public class TransferInfo {

    private String url;
    private RadioType task;
    private String localPath;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RadioType getTask() {
        return task;
    }

    public void setTask(RadioType task) {
        this.task = task;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
