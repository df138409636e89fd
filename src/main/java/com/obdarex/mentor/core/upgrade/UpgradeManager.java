/*
 * Downloads the upgrade package on a background thread, resuming from the bytes already on disk.
 * It shows progress and the outcome in a single notification and installs the file once its MD5
 * matches. startDownload creates or reuses a DownloadThread, and the thread reports percentages
 * through onProgress, which hands off to verifyAndInstall at 100. After repeated failures the
 * thread sets resumePending, so NetworkReconnectListener restarts the download when the network
 * returns. One shared instance holds the params, listener and notification state, and getInstance
 * replaces the params on every call.
 */
package com.obdarex.mentor.core.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.upgrade.model.NetworkState;
import com.obdarex.mentor.core.upgrade.model.UpgradeDirectory;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.Md5Utils;
import com.obdarex.socket.receiver.NetworkMonitorReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 操作升级
 * Description: 下载功能
 */
public class UpgradeManager {

    private static final String TAG = UpgradeManager.class.getSimpleName();

    private Context context;
    private String filePrefix = "mentor";
    /**
     * A single fixed id means each progress, failure or finish notification replaces the previous
     * one instead of stacking. The same id serves as the request code for the service and install
     * PendingIntents.
     */
    private static final int NOTIFICATION_ID = "QINJIAN_UPGRADE".hashCode();
    private NotificationManager notificationManager;
    /**
     * The last notification built. showProgressNotification checks it for null so that only the
     * first notification this instance builds vibrates during progress.
     */
    private Notification notification;
    /**
     * getTitle fills this on first use. It keeps the app version of the params from that moment,
     * even if getInstance later swaps in other params.
     */
    private String title;
    private String titlePrefix = "奇技";
    private int notifyIconRes = 0;
    private Bitmap largeIcon = null;
    /**
     * Set from each connection's Content-Length. Only its sign is checked, and a negative value
     * aborts the attempt.
     */
    private long totalLength;

    private DownloadThread downloadThread;
    /**
     * 置为true后，将会执行断点续传
     */
    AtomicBoolean resumePending = new AtomicBoolean(false);

    /**
     * Registered with NetworkMonitorReceiver in the constructor, so network changes reach the
     * resume logic.
     */
    private NetworkReconnectListener networkReconnectListener = new NetworkReconnectListener(this);

    private UpgradeOutputParams params;

    private static UpgradeManager instance;

    /**
     * Looks up the notification icons by resource name in the app package. getIdentifier returns 0
     * when a name does not exist.
     */
    private UpgradeManager(UpgradeOutputParams params) {
        this.params = params;
        context = MentorApplication.getContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyIconRes = context.getResources().getIdentifier("notify_icon", "drawable", context.getPackageName());
        largeIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("icon", "drawable", context.getPackageName()));
        NetworkMonitorReceiver.addListener(networkReconnectListener);
    }

    /**
     * The first call builds the instance with its params and returns it. Every later call
     * overwrites params with its argument, so the newest caller's params decide the URL, the size
     * check, the MD5 and the file name of the next download.
     */
    public static UpgradeManager getInstance(UpgradeOutputParams params) {
        if (instance == null) {
            synchronized (UpgradeManager2.class) {
                if (instance == null) {
                    instance = new UpgradeManager(params);
                    return instance;
                }
            }

        }
        instance.params = params;
        return instance;
    }


    private UpgradeListener listener;

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized, so two callers cannot both create a thread. It does nothing without a usable
     * network. A missing or finished thread is replaced with one for the current params' URL. A
     * thread that is still alive only gets its retry count reset and its notification redrawn.
     * Example: a second call during a download only resets retryCount and shows the current
     * percentage again.
     */
    public synchronized void startDownload() {
        Context context = MentorApplication.getContext();
        if (!NetworkState.isNetworkUsable(context)) {
            return;
        }

        DownloadThread thread = downloadThread;
        if (thread == null || !thread.isAlive()) {
            thread = new DownloadThread(params.getFullPackageUrl());
            downloadThread = thread;
        }
        // Resetting here gives each explicit start a fresh allowance of three retries in run.
        thread.retryCount = 0;
        // A thread built by getDownloadThread but never started is still NEW and is started here.
        // A live thread cannot be started again, so it only refreshes its notification.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else {
            thread.refreshProgress();
        }
    }


    /**
     * When no thread exists, this creates one without starting it, so startDownload can start it
     * later. Otherwise it returns the current thread.
     */
    public DownloadThread getDownloadThread() {
        synchronized (this) {
            if (downloadThread == null) {
                downloadThread = new DownloadThread(params.getFullPackageUrl());
            }
            return downloadThread;
        }
    }

    /**
     * Runs on the download thread. At 100 it verifies and installs and calls
     * UpgradeManager2.stopUpgradeService, with no progress notification. Any other value updates
     * the notification and the listener.
     */
    private void onProgress(int n) {
        if (n == 100) {
            verifyAndInstall();
            UpgradeManager2.stopUpgradeService();
        } else {
            showProgressNotification(n);
            if (listener != null) {
                listener.onProgress(n);
            }
        }
    }

    /**
     * Compares the file's MD5 with the expected value. On a match it shows the install
     * notification, starts the installer and reports true. On a mismatch it deletes the file and
     * reports false. An IOException also deletes the file, but the listener is not told.
     */
    private void verifyAndInstall() {
        try {
            if (Md5Utils.getFileMd5(getApkFile()).equals(params.getFullMd5())) {
                showFinishNotification();
                ApkInstaller.install(getApkFile().getAbsolutePath());
                if (listener != null) {
                    listener.onFinish(true);
                }
            } else {
                onFileInvalid();
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "upgrade md5 is fail : " + e);
            onFileInvalid();
        }
    }

    /**
     * Deleting the file means the next run starts from zero bytes instead of resuming a bad file.
     */
    private void onFileInvalid() {
        FileUtils.deleteFile(getApkFile().getAbsolutePath());
        showVerifyFailNotification();
    }

    /**
     * With no listener set, which is the service-driven case, tapping the notification restarts
     * UpgradeService with the same params. With a listener set, the content intent wraps an empty
     * Intent.
     */
    private void showFailNotification() {
        String titleText = getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MentorApplication.getContext());
        builder.setContentTitle(titleText);
        builder.setTicker(titleText)
                .setWhen(System.currentTimeMillis()).setOngoing(false)
                .setSmallIcon(notifyIconRes)
                .setLargeIcon(largeIcon);
        builder.setAutoCancel(false);
        builder.setProgress(0, 0, false);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (listener == null) {
            builder.setContentText("更新失败，点击可重新下载");
            Intent targetIntent = new Intent(context, UpgradeService.class);
            targetIntent.putExtra("upgradeOutputParams", params);
            PendingIntent pending = PendingIntent.getService(context, NOTIFICATION_ID, targetIntent,
                    32);
            builder.setContentIntent(pending);
        } else {
            builder.setContentText("更新失败");
            PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(), 0);
            builder.setContentIntent(pending);
        }
        notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showProgressNotification(int n) {
        String titleText = getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MentorApplication.getContext());
        builder.setContentTitle(titleText);
        builder.setContentText(n + "%");
        builder.setTicker(titleText).setWhen(System.currentTimeMillis()).setOngoing(false)
                .setSmallIcon(notifyIconRes)
                .setLargeIcon(largeIcon);
        builder.setAutoCancel(false);
        // A maximum of 100 with current value n draws a determinate bar at n percent.
        builder.setProgress(100, n, false);
        // Vibrates only while this instance has not yet built any notification, so the later
        // percentage updates stay silent.
        if (notification == null) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showFinishNotification() {
        String titleText = getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MentorApplication.getContext());
        builder.setContentTitle(titleText);
        builder.setContentText("下载完成，点击安装");
        builder.setTicker(titleText).setWhen(System.currentTimeMillis()).setOngoing(false)
                .setSmallIcon(notifyIconRes)
                .setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setProgress(100, 100, false);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // The content intent opens the installer for the same APK, so the user can install later
        // from the notification. Auto-cancel removes the notification when it is tapped.
        Intent installIntent = ApkInstaller.getInstallIntent(getApkFile().getAbsolutePath());
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, installIntent,
                16);
        builder.setContentIntent(pending);
        notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Uses the same listener split as showFailNotification. Without a listener, tapping restarts
     * UpgradeService with these params, which downloads again because the bad file has already
     * been deleted.
     */
    private void showVerifyFailNotification() {
        String titleText = getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MentorApplication.getContext());
        builder.setContentTitle(titleText);
        builder.setTicker(titleText).setWhen(System.currentTimeMillis()).setOngoing(false)
                .setSmallIcon(notifyIconRes)
                .setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setProgress(0, 0, false);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (listener == null) {
            builder.setContentText("文件效验失败，点击可重新下载");
            Intent targetIntent = new Intent(context, UpgradeService.class);
            targetIntent.putExtra("upgradeOutputParams", params);
            PendingIntent pending = PendingIntent.getService(context, NOTIFICATION_ID, targetIntent,
                    16);
            builder.setContentIntent(pending);
        } else {
            builder.setContentText("文件效验失败");
            PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(), 0);
            builder.setContentIntent(pending);
        }
        notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = titlePrefix + " " + params.getAppVersion();
        }
        return title;
    }

    /**
     * The file name joins filePrefix and the params' app version; for example, version 2.1 gives
     * filePrefix_2.1.apk under the upgrade directory. Each version gets its own file, and resuming
     * depends on finding the same name again.
     */
    public File getApkFile() {
        return new File(UpgradeDirectory.getUpgradeDir() + "/" + filePrefix + "_" + params.getAppVersion() + ".apk");
    }

    /**
     * Checks only that the size equals the expected package size exactly. The content is verified
     * separately in verifyAndInstall.
     */
    public boolean isDownloaded() {
        boolean result = false;
        if (getApkFile().exists()) {
            long fileSize = getApkFile().length();
            if (params.getFullPackageSize() == fileSize) {
                result = true;
            }
        }
        return result;
    }

    public interface UpgradeListener {
        void onProgress(int percent);

        void onFinish(boolean status);
    }


    /**
     * One download attempt that reruns itself on failure. running is true while run executes, and
     * progress holds the last percentage reported to onProgress.
     */
    public class DownloadThread extends Thread {
        private String url;
        private String filePath;
        private long downloadedBytes;
        public AtomicBoolean running = new AtomicBoolean(false);

        public int retryCount = 0;

        private int progress = 0;

        public DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            running.set(true);
            RandomAccessFile osf = null;
            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                File file = getApkFile();
                filePath = file.getAbsolutePath();
                // A creation failure is only logged, because the RandomAccessFile opened next in
                // "rw" mode also creates the file.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        Logger.error(TAG, "upgrade createNewFile is fail : " + e);
                    }
                }
                osf = new RandomAccessFile(file, "rw");
                long currentFileLength = file.length();
                // The branch depends on the length already on disk. Equal to the expected size
                // skips the network and goes straight to verification. Smaller resumes from that
                // offset. Larger is deleted and recreated empty. Example: expected 10,000,000
                // bytes with 4,000,000 on disk resumes from byte 4,000,000 at 40 percent.
                if (params.getFullPackageSize() == currentFileLength) {
                    onProgress(100);
                    return;
                } else if (params.getFullPackageSize() > currentFileLength) {
                    // 断点续传
                    downloadedBytes = currentFileLength;
                } else {
                    if (osf != null) {
                        osf.close();
                    }
                    FileUtils.deleteFile(filePath);

                    File file1 = getApkFile();
                    if (!file1.exists()) {
                        try {
                            file1.createNewFile();
                        } catch (Exception e) {
                            Logger.error(TAG, "upgrade createNewFile is fail : " + e);
                        }
                    }
                    // "rwd" writes each change's content synchronously to storage, unlike the "rw"
                    // mode used on the other paths.
                    osf = new RandomAccessFile(file1, "rwd");
                    downloadedBytes = 0;
                }

                connection = HttpManager.openConnection(url);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(5000);
                // Asks the server for everything from downloadedBytes onward, and the write
                // position is moved to the same offset below.
                connection.setRequestProperty("Range",
                        "bytes=" + downloadedBytes + "-");
                // Multiplies as a long before dividing and narrowing, so 4,000,000 * 100 /
                // 10,000,000 gives 40. A package size of 0 makes this division throw, and the
                // catch below treats that as a failed attempt.
                progress = (int) (downloadedBytes * 100 / params.getFullPackageSize());
                onProgress(progress);
                is = connection.getInputStream();
                // Content-Length covers only the requested range, not the whole file. An unknown
                // length of -1 aborts this attempt through the catch.
                totalLength = connection.getContentLength();
                if (totalLength < 0) {
                    throw new RuntimeException("资源文件异常");
                }
                osf.seek(downloadedBytes);
                byte[] buffer = new byte[1024];
                int len = -1;
                // Reads 1 KB at a time. onProgress fires only when the integer percentage rises,
                // so a full download produces at most about 100 updates.
                while ((len = is.read(buffer)) != -1) {
                    osf.write(buffer, 0, len);
                    downloadedBytes += len;
                    int curProgress = (int) (downloadedBytes * 100 / params.getFullPackageSize());
                    Logger.d(TAG, "curProgress:" + curProgress + " | progress:" + progress);
                    if (curProgress > progress) {
                        onProgress(curProgress);
                        progress = curProgress;
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "upgrade download is fail : " + e);
                // Failures rerun run on the same thread until retryCount passes 2. After that the
                // thread shows the failure notification, sets resumePending for the network
                // listener and reports false. Example: the first three failures raise the count to
                // 1, 2 and 3 and retry, and the fourth failure gives up.
                if (retryCount > 2) {
                    showFailNotification();
                    resumePending.set(true);
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                } else {
                    retryCount++;
                    this.run();
                }
            } finally {
                // Runs on every exit, including the returns from nested retries. Clearing
                // downloadThread makes the next startDownload create a fresh thread.
                running.set(false);
                downloadThread = null;
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (osf != null) {
                        osf.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Redraws the notification at the last reported percentage without touching the download
         * itself.
         */
        public void refreshProgress() {
            showProgressNotification(progress);
        }
    }
}
