/*
 * Singleton that starts downloads for a logged-in user. startDownload queues a DownloadStartTask
 * on a one-thread executor, and that task builds the DownloadTask, stores it in downloadingTasks
 * and runs it on callbackExecutor. The shared callback later removes the entry and posts the
 * result.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.sdk.http.DownloadTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager extends SocketSubscriber {
    private static DownloadManager instance = new DownloadManager();
    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Keyed by download uuid; writers in DownloadStartTask and DownloadStateCallback lock on this
     * map.
     */
    Map<String, DownloadTask> downloadingTasks = new HashMap<>();

    /**
     * One thread, so start tasks run in order and one start task's duplicate check cannot race
     * another's.
     */
    private ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
    ExecutorService callbackExecutor = Executors.newFixedThreadPool(2);

    @Override
    protected void setCurrentAccountId(String accountId) {
        super.setCurrentAccountId(accountId);
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        if (callbackExecutor != null) {
            callbackExecutor.shutdown();
        }
        // shutdown lets running downloads finish but accepts no more work, so a fresh pool is made
        // for later starts.
        callbackExecutor = Executors.newFixedThreadPool(2);
    }

    DownloadTask.DownloadListener2 callback = new DownloadStateCallback(this);

    public void startDownload(final MessageTypeSets.RadioType type, final String uuid, final String url, final String localPath) {
        // A call made while logged out is dropped with no event, so a DownloadListenerHub listener
        // waiting on that id gets no result.
        if (!LoginUserDataSource.getInstance().isLoggedIn()) {
            return;
        }
        DownloadStartTask task = new DownloadStartTask(this, type, uuid, url, localPath);
        taskExecutor.execute(task);
    }
}
