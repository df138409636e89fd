package com.obdarex.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the calling thread.
 */
public class TaskScheduler {

    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    private static final ExecutorService parallelExecutor = Executors.newCachedThreadPool();

    /**
     * With serial set, tasks run one at a time in submission order on one shared thread;
     * otherwise each may run at once on a pooled thread.
     */
    public static void execute(Runnable task, boolean serial) {
        if (serial) {
            serialExecutor.execute(task);
        } else {
            parallelExecutor.execute(task);
        }
    }
}
