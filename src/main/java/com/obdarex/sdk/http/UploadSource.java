/*
 * Immutable holder for one file to upload: its path on disk, the name of the multipart form field
 * it is sent under, and the Content-Type given for it. toString lists all three, for logs.
 */
package com.obdarex.sdk.http;

/**
 * The file FileUploadTask2 sends: its path, the multipart form field it goes in, and its MIME
 * type.
 */
public class UploadSource {
    private final String filePath;
    private final String fieldName;
    private final String contentType;

    public UploadSource(String filePath, String fieldName, String contentType) {
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.contentType = contentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return "UploadSource{filePath='" + filePath + "', fieldName='" + fieldName
                + "', contentType='" + contentType + "'}";
    }
}
