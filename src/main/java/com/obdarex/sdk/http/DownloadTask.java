/*
 * Downloads one resource into a target file, resuming from a sibling ".tmp" file whose current
 * length becomes the start of the HTTP Range request. run() does no network work when the target
 * already exists. Otherwise it streams the response into the temporary file and sends progress to
 * the listener only when the whole-number percentage rises. When the stream ends it renames the
 * temporary file to the target. Each path reports its outcome through onResult with one of the
 * three error codes, and the listener is called on whatever thread runs the task.
 */
package com.obdarex.sdk.http;

import com.obdarex.sdk.util.AppLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public class DownloadTask implements Runnable {
    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Result codes passed to onResult: 0 for success, including a target that was already on disk;
     * 1 when running is false before the start or while chunks are read; 2 for any exception.
     */
    private static final int ERROR_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_DOWNLOAD_CANCELED = 1;
    private static final int ERROR_CODE_EXCEPTION = 2;
    /**
     * url is only echoed back to the listener as an identifier; downloadUrl is the address
     * actually fetched.
     */
    private String url;
    private String downloadUrl;
    private String targetPath;
    private Object userData;
    private Map<String, String> headers;
    private boolean running;
    private DownloadListener2 listener;
    /**
     * Last percentage reported, seeded from the resume offset so that a resumed download does not
     * report percentages it already covered.
     */
    private int lastPercent = 0;

    /**
     * url and userData are passed back unchanged from the constructor; percent is an integer
     * derived from current and total.
     */
    public interface DownloadListener2 {
        void onProgress(String url, Object userData, long current, long total, int percent);

        /**
         * This class always passes a null errorMessage, and a null path on failure.
         */
        void onResult(String url, Object userData, boolean result, String path, int errorCode, String errorMessage);
    }

    /**
     * headers may be null; the task starts in the running state.
     */
    public DownloadTask(String url, String downloadUrl, String targetPath, Object userData, Map<String, String> headers) {
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.targetPath = targetPath;
        this.userData = userData;
        this.headers = headers;
        this.running = true;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Synchronized read of running, checked once before starting and again before every chunk is
     * written.
     */
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (isRunning()) {
            File targetFile = new File(targetPath);
            // An existing target is reported as success without being downloaded or checked.
            if (!targetFile.exists()) {
                HttpURLConnection connection = null;
                RandomAccessFile temporaryFile = null;
                InputStream inputStream = null;
                String temporaryPath = targetPath + ".tmp";
                File temporaryFileObj = new File(temporaryPath);
                long startPos = 0;
                // Resume offset example: a 10240-byte .tmp file makes the request header
                // "bytes=10240-"; with no .tmp file it is "bytes=0-".
                if (temporaryFileObj.exists()) {
                    startPos = temporaryFileObj.length();
                }
                try {
                    connection = UrlConnectionFactory.open(downloadUrl);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Range", "bytes=" + startPos + "-");
                    // Caller headers are applied after Range, and setRequestProperty replaces an
                    // existing value, so a caller-supplied Range overrides the computed one.
                    if (headers != null && headers.size() > 0) {
                        Set<String> keys = headers.keySet();
                        for (String key : keys) {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    // getResponseCode sends the request. If the server ignores the range and
                    // answers with anything other than 206, the download restarts at 0 so the old
                    // bytes are discarded rather than duplicated.
                    if (startPos > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        startPos = 0;
                    }
                    //RandomAccessFile用来读写存取文件信息的类
                    temporaryFile = new RandomAccessFile(temporaryPath, "rwd");
                    // setLength truncates any bytes past the offset (the whole file when
                    // restarting), and "rwd" mode writes content synchronously to storage.
                    temporaryFile.setLength(startPos);
                    temporaryFile.seek(startPos);
                    //RandomAccessFile的seek方法来设置文件开始写入内容的位置
                    long contentTotalLen = connection.getContentLength();
                    // Total = remaining length + bytes already on disk; e.g. 10240 resumed plus
                    // 30720 remaining gives 40960, so lastPercent starts at 10240*100/40960 = 25.
                    long totalLen = contentTotalLen + startPos;
                    lastPercent = (int) (startPos * 100 / totalLen);
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        if (isRunning()) {
                            temporaryFile.write(buffer, 0, len);
                            startPos += len;
                            // Example: after one more 4096-byte chunk, startPos is 14336 and
                            // 14336*100/40960 = 35, which is above 25 and so is reported.
                            int newPercent = (int) (startPos * 100 / totalLen);
                            if (newPercent > lastPercent) {
                                notifyProgress(startPos, totalLen, newPercent);
                                lastPercent = newPercent;
                                AppLogger.debug(TAG, "download progress : " + lastPercent);
                            }
                        } else {
                            // Cancellation leaves the .tmp file in place, so a later task with the
                            // same target resumes from it.
                            notifyResult(false, null, ERROR_CODE_DOWNLOAD_CANCELED, null);
                            return;
                        }
                    }
                    //将.tmp的文件重新命名为real的文件名
                    new File(temporaryPath).renameTo(new File(targetPath));
                    AppLogger.debug(TAG, "download finished : " + targetPath);
                    notifyResult(true, targetPath, ERROR_CODE_SUCCESS, null);
                } catch (Exception e) {
                    AppLogger.error(TAG, "download exception : " + e);
                    notifyResult(false, null, ERROR_CODE_EXCEPTION, null);
                } finally {
                    // Close failures are only logged, because the result has already been
                    // reported.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (temporaryFile != null) {
                            temporaryFile.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        AppLogger.error(TAG, "close file or url connection exception : " + e);
                    }
                }
            } else {
                notifyResult(true, targetPath, ERROR_CODE_SUCCESS, null);
            }
        } else {
            notifyResult(false, null, ERROR_CODE_DOWNLOAD_CANCELED, null);
        }
    }

    /**
     * No-op when no listener is set; the same holds for notifyResult.
     */
    private void notifyProgress(long current, long total, int percent) {
        if (listener != null) {
            listener.onProgress(url, userData, current, total, percent);
        }
    }

    private void notifyResult(boolean result, String path, int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onResult(url, userData, result, path, errorCode, errorMessage);
        }
    }
}
