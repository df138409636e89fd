package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.event.UploadEvent;
import com.obdarex.mentor.core.http.chapterpublish.MediaMessageUtils;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.sdk.http.FileUploadTask2;
import com.obdarex.sdk.http.UploadSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads media files to the upload server and posts an UploadEvent on EventBusHolder's bus when
 * each upload ends. Uploads are known by the id their caller gives startUpload.
 */
public class UploadManager2 extends LoginAwareComponent {
    private static UploadManager2 instance = new UploadManager2();

    public static UploadManager2 getInstance() {
        return instance;
    }

    private final Map<String, FileUploadTask2> uploadingTasks = new HashMap<>();

    private ExecutorService taskExecutor = Executors.newFixedThreadPool(2);

    private FileUploadTask2.UploadListener callback = new UploadCallback();

    /**
     * The file goes to the upload URL of its media type, with the given headers (may be null). A
     * start for an id that is still uploading is ignored; its caller gets the running upload's
     * event.
     */
    public void startUpload(String uploadId, String localPath, Map<String, String> headers, MediaType type) {
        UploadSource source = new UploadSource(localPath, "file", MediaMessageUtils.getMimeType(type));
        FileUploadTask2 task = new FileUploadTask2(MediaMessageUtils.getUploadUrl(type), uploadId, source, headers);
        task.setListener(callback);
        synchronized (uploadingTasks) {
            if (uploadingTasks.containsKey(uploadId)) {
                return;
            }
            uploadingTasks.put(uploadId, task);
        }
        taskExecutor.execute(task);
    }

    /**
     * A cancelled upload still ends with a Failed event.
     */
    public void cancelUploads(Set<String> uploadIds) {
        synchronized (uploadingTasks) {
            for (String uploadId : uploadIds) {
                FileUploadTask2 task = uploadingTasks.get(uploadId);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    private void onUploadResult(String uploadId, boolean success, String url, int code, String message) {
        synchronized (uploadingTasks) {
            uploadingTasks.remove(uploadId);
        }
        UploadEvent event = new UploadEvent();
        event.setUploadId(uploadId);
        event.setFilePath(uploadId);
        event.setRemoteUrl(url);
        event.setResultPath(url);
        event.setCode(code);
        event.setErrorMessage(message);
        event.setStatus(success ? UploadEvent.UploadStatus.Finished : UploadEvent.UploadStatus.Failed);
        EventBusHolder.post(event);
    }

    private class UploadCallback implements FileUploadTask2.UploadListener {
        @Override
        public void onResult(String taskId, boolean success, String url, int code, String message) {
            onUploadResult(taskId, success, url, code, message);
        }

        @Override
        public void onProgress(String taskId, long bytesDone, long bytesTotal, double percent) {
        }
    }
}
