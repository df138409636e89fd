/*
 * Uploads one local file as a multipart/form-data POST and reports progress and a final result to
 * an UploadListener, keyed by taskId. run checks the running flag and the network. startUpload
 * then picks OkHttp when SdkConfig.logEnabled is set, and a hand-built HttpURLConnection request
 * otherwise. Both paths send the same custom headers, add hash headers when resumable is set, and
 * parse the same JSON reply. Results use code 0 for success, 1 for cancel, 2 for network, HTTP or
 * parse failures, or else the server's own code.
 */
package com.obdarex.sdk.http;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.obdarex.sdk.SdkConfig;
import com.obdarex.sdk.util.AppLogger;
import com.obdarex.sdk.util.FileHashUtils;
import com.obdarex.sdk.util.JsonUtils;
import com.obdarex.sdk.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploadTask2 implements Runnable {
    private static final String TAG = FileUploadTask2.class.getSimpleName();

    private String url;
    private String taskId;
    private UploadSource source;
    private Map<String, String> headers;
    /**
     * When true, requests carry File-SHA and File-Length headers, plus Chunk-SHA when retry is
     * positive; run resets it to false before each upload.
     */
    private boolean resumable = false;
    /**
     * Checked before starting and after every chunk read in the HttpURLConnection path; a false
     * value ends the task with cancel code 1.
     */
    private boolean running = true;
    private UploadListener listener;
    /**
     * Set only by the OkHttp path, so cancel has an effect only there and only once the request
     * has been created.
     */
    private Call call;

    public FileUploadTask2(String url, String taskId, UploadSource source, Map<String, String> headers) {
        this.url = url;
        this.taskId = taskId;
        this.source = source;
        this.headers = headers;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        AppLogger.debug(TAG, taskId + "(" + url + ")");

        if (!isRunning()) {
            notifyCancelled();
        } else if (!NetworkUtils.isNetworkAvailable(SdkConfig.appContext)) {
            //没有网络
            notifyResult(false, null, 2, null);
        } else {
            resumable = false;
            // Starts with retry 0, meaning the whole file from its first byte.
            startUpload(0);
        }
    }

    /**
     * retry doubles as a byte offset: it is passed to chunkSha and, in the HttpURLConnection path,
     * to raf.seek, so 0 means a full upload.
     */
    private void startUpload(int retry) {
        // OkHttp is used only when logging is enabled, which is also the only path where the
        // Stetho interceptor can attach in test mode.
        if (SdkConfig.logEnabled) {
            uploadOkHttp(retry);
        } else {
            uploadHttpUrlConnection(retry);
        }
    }


    /**
     * Streams the multipart body by hand in 1 KB chunks so it can report progress and check for
     * cancel between chunks.
     */
    @SuppressWarnings("deprecation")
    private void uploadHttpUrlConnection(int retry) {
        if (!isRunning()) {
            notifyCancelled();
            return;
        }
        HttpURLConnection conn = null;
        try {
            // The boundary is fixed for every request; the part header, the Content-Type header
            // and end_data must all use this same string.
            String BOUNDARY = "****************A1S2D3F4G5H6J7K8L9";
            StringBuilder sb = null;
            // Closing delimiter: CRLF, two dashes, the boundary, two more dashes and CRLF, written
            // only after the whole file has been sent.
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

            conn = UrlConnectionFactory.open(url);
            // Redirects are not followed, so a 3xx reply falls into the non-200 branch and reports
            // code 2.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }

            // The RandomAccessFile supplies the bytes while the File supplies length and name;
            // both are opened from the same path.
            RandomAccessFile raf = new RandomAccessFile(source.getFilePath(), "r");
            File checkfile = new File(source.getFilePath());
            if (resumable) {
                //断点续传字段
                String fileSHA = FileHashUtils.fileSha(checkfile);
                conn.setRequestProperty("File-SHA", fileSHA);
                conn.setRequestProperty("File-Length", String.valueOf(checkfile.length()));
                // Chunk-SHA is computed by FileHashUtils.chunkSha from the offset, and reading
                // then starts at that byte, e.g. retry 4096 skips the first 4096 bytes.
                if (retry > 0) {
                    String chunkSHA = FileHashUtils.chunkSha(checkfile, retry);
                    conn.setRequestProperty("Chunk-SHA", chunkSHA);
                    raf.seek(retry);
                }
            }
            // All request properties, this one included, must be set before getOutputStream below,
            // because HttpURLConnection rejects them once connected.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + BOUNDARY);

            DataOutputStream outStream = null;
            try {
                outStream = new DataOutputStream(conn.getOutputStream());
                long uploadedBytes = 0;
                // totalBytes is the full file length and the denominator of every progress
                // fraction.
                long totalBytes = 0 + checkfile.length();
                int readBytes = 0;
                byte[] buffer = new byte[1024];

                // Part header: boundary line, Content-Disposition with field name and file name,
                // Content-Type, then a blank line before the raw bytes.
                sb = new StringBuilder();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;name=");
                sb.append("\"");
                sb.append(source.getFieldName());
                sb.append("\"");
                sb.append(";filename=");
                sb.append("\"");
                sb.append(checkfile.getName());
                sb.append("\"");
                sb.append("\r\n");
                sb.append("Content-Type: ");
                sb.append(source.getContentType());
                sb.append("\r\n\r\n");
                outStream.write(sb.toString().getBytes());

                boolean canceled = false;
                try {
                    // Each pass writes up to 1024 bytes and reports progress; a 2500-byte file
                    // reports 1024, 2048 and 2500 bytes, about 0.41, 0.82 and 1.0. An empty file
                    // reads -1 at once, so progress is never reported and the zero total is never
                    // divided by.
                    while ((readBytes = raf.read(buffer)) != -1) {
                        if (!isRunning()) {
                            notifyCancelled();
                            canceled = true;
                            break;
                        }

                        outStream.write(buffer, 0, readBytes);

                        uploadedBytes += readBytes;
                        notifyProgress(uploadedBytes, totalBytes);
                    }
                    // A cancelled body is left without its closing boundary.
                    if (!canceled) {
                        outStream.write(end_data);
                    }
                } catch (Exception e) {
                    // a failed file read or body write still goes on to read the server's reply
                    e.printStackTrace();
                } finally {
                    // The file is closed here on every path, cancel included, before any response
                    // is read.
                    raf.close();
                }
                // On cancel no response is read; the finally blocks still close the stream and
                // disconnect.
                if (canceled) {
                    return;
                }
                outStream.flush();

                // getResponseCode sends the buffered body and waits for the reply; only 200
                // counts, so other 2xx codes report failure.
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = null;
                    sb = new StringBuilder();
                    try {
                        String s;
                        reader = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        while ((s = reader.readLine()) != null) {
                            sb.append(s);
                        }

                        // A reply of {"c":0,"d":{"u":"..."}} gives success with u as the result,
                        // and a missing c reads as 0 through optInt. A c of 5 with an m gives
                        // failure code 5 and message m. A missing d, an empty u or unparsable text
                        // reports code 2.
                        JSONObject json = new JSONObject(sb.toString());
                        int code = json.optInt("c");
                        if (code == 0) {
                            JSONObject payload = json.optJSONObject("d");
                            if (payload != null) {
                                String url = JsonUtils.optString(payload, "u");
                                if (!TextUtils.isEmpty(url)) {
                                    notifyResult(true, url, 0, null);
                                } else {
                                    notifyResult(false, null, 2, null);
                                }
                            } else {
                                notifyResult(false, null, 2, null);
                            }
                        } else {
                            notifyResult(false, null, code, JsonUtils.optString(json, "m"));
                        }
                    } catch (Exception e) {
                        notifyResult(false, null, 2, null);
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                    }
                } else {
                    //失败
                    AppLogger.error(TAG, "Upload failed(" + conn.getResponseCode() + ")");
                    notifyResult(false, null, 2, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyResult(false, null, 2, null);
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Upload exception(" + source + ") : " + e.toString());
            notifyResult(false, null, 2, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Sends the same request through OkHttp with the file as a streamed RequestBody; no progress
     * is reported and the running flag is not checked here.
     */
    private void uploadOkHttp(int retry) {
        try {
            File checkfile = new File(source.getFilePath());
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(source.getFieldName(), checkfile.getName(),
                            RequestBody.create(MediaType.parse(source.getContentType()), checkfile)).build());

            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    // addHeader appends rather than replaces, so a name given both in headers and
                    // by the resume block below is sent twice.
                    requestBuilder.addHeader(key, headers.get(key));
                }
            }

            if (resumable) {
                String fileSHA = FileHashUtils.fileSha(checkfile);
                requestBuilder.addHeader("File-SHA", fileSHA);
                requestBuilder.addHeader("File-Length", String.valueOf(checkfile.length()));
                // No seek happens here: the whole file is sent even when Chunk-SHA is added.
                if (retry > 0) {
                    //chunk value
                    String chunkSHA = FileHashUtils.chunkSha(checkfile, retry);
                    requestBuilder.addHeader("Chunk-SHA", chunkSHA);
                }
            }

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.followRedirects(false);
            builder.hostnameVerifier(TrustedHostnameVerifier.INSTANCE);

            // Connect times out after 10 s and write and read after 30 s each, longer than the 10
            // s read timeout of the other path.
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS).
                    writeTimeout(30, TimeUnit.SECONDS).
                    readTimeout(30, TimeUnit.SECONDS);

            if (SdkConfig.testMode) {
                builder.addNetworkInterceptor(new StethoInterceptor());
            }

            // Turned off so a failed POST is not resent by OkHttp; a connection failure surfaces
            // as an exception and code 2.
            builder.retryOnConnectionFailure(false);

            // Stored before execute so cancel from another thread can abort the blocking call; the
            // resulting IOException is caught below and reported as code 2, not cancel code 1.
            call = builder.build().newCall(requestBuilder.build());
            Response resp = call.execute();
            // isSuccessful accepts any 2xx code, wider than the 200-only check of the other path;
            // string() reads the whole body into memory.
            if (resp.isSuccessful()) {
                String ret = resp.body().string();
                JSONObject json = new JSONObject(ret);
                int code = json.optInt("c");
                if (code == 0) {
                    JSONObject payload = json.optJSONObject("d");
                    if (payload != null) {
                        String url = JsonUtils.optString(payload, "u");
                        if (!TextUtils.isEmpty(url)) {
                            notifyResult(true, url,  0, null);
                        } else {
                            notifyResult(false, null, 2, null);
                        }
                    } else {
                        notifyResult(false, null, 2, null);
                    }
                } else {
                    notifyResult(false, null, code, JsonUtils.optString(json, "m"));
                }
            } else {
                //失败
                AppLogger.error(TAG, "Upload failed(" + resp.code() + ")");
                notifyResult(false, null, 2, null);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Upload exception(" + source + ") : " + e.toString());
            notifyResult(false, null, 2, null);
        }
    }

    /**
     * Cancels only an OkHttp call that already exists; it does not change running.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onResult(taskId, false, null, 1, null);
        }
    }

    /**
     * percent is a fraction from 0 to 1, not a value out of 100.
     */
    private void notifyProgress(long bytesDone, long bytesTotal) {
        if (listener != null) {
            listener.onProgress(taskId, bytesDone, bytesTotal, (double) (bytesDone) / (double) (bytesTotal));
        }
    }

    private void notifyResult(boolean success, String imageId, int code, String message) {
        if (listener != null) {
            listener.onResult(taskId, success, imageId, code, message);
        }
    }

    /**
     * Callbacks run on the thread executing run, since every notify method calls the listener
     * directly.
     */
    public interface UploadListener {
        void onResult(String taskId, boolean success, String url, int code, String message);

        void onProgress(String taskId, long bytesDone, long bytesTotal, double percent);
    }
}
