/*
 * Runs on DownloadManager's start thread and begins one audio download. Only the RADIO type is
 * handled. A key already in downloadingTasks is logged and skipped; otherwise a DownloadTask is
 * built with auth and client parameters, registered under its key with the shared callback, and
 * run on the callback pool.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.DownloadTask;

import java.util.HashMap;
import java.util.Map;

class DownloadStartTask implements Runnable {
    final DownloadManager manager;
    /**
     * Passed into the DownloadTask; it comes back as the type argument of
     * DownloadStateCallback.onResult.
     */
    final MessageTypeSets.RadioType state;
    final String sourceUrl;
    final String targetPath;
    final String taskKey;

    DownloadStartTask(DownloadManager manager, MessageTypeSets.RadioType state,
                      String taskKey, String sourceUrl, String targetPath) {
        this.manager = manager;
        this.state = state;
        this.taskKey = taskKey;
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        // Any other type does nothing, so no result event is ever posted for it.
        if (state == MessageTypeSets.RadioType.RADIO) {
            //音频下载处理
            if (manager.downloadingTasks.containsKey(taskKey)) {
                Logger.debug(manager.tag, "requestStartDownloadProcess download already started : " + taskKey);
            } else {
                Map<String, String> params = new HashMap<>();
                UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
                // Without an account copy, token and deviceId are left out, while os and
                // appVersion are still sent.
                if (account != null) {
                    params.put("token", String.valueOf(account.token));
                    params.put("deviceId", String.valueOf(account.devId));
                }
                params.put("os", HttpManager.osInfo);
                params.put("appVersion", HttpManager.appVersion);

                DownloadTask task = new DownloadTask(taskKey, sourceUrl, targetPath, state, params);
                task.setListener(manager.callback);
                // The entry is stored before the task is executed, so the callback's removal can
                // never come before this put.
                synchronized (manager.downloadingTasks) {
                    manager.downloadingTasks.put(taskKey, task);
                }
                manager.callbackExecutor.execute(task);
            }
        }
    }
}
