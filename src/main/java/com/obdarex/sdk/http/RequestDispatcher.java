/*
 * Process-wide singleton that wraps request entities in GetRequestTask or PostRequestTask and
 * submits them to an executor, either one the caller gives or its own cached pool. It also holds
 * the log tag and the error code and message that tasks report on exceptions. setError changes
 * these for every later failure, including tasks already queued.
 */
package com.obdarex.sdk.http;

import android.content.Context;

import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {
    private static RequestDispatcher instance;
    /**
     * Holds the application context, so the singleton does not keep the Context that was passed
     * in.
     */
    private Context context;
    private ExecutorService executor;
    protected String tag = getClass().getSimpleName();
    /**
     * Package-private so tasks read them directly; they are 0 and null until setError is called.
     */
    int errorCode;
    String errorMessage;

    private RequestDispatcher(Context context) {
        this.context = context.getApplicationContext();
        // A cached pool starts a new thread whenever none is idle and reuses idle ones.
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored. The class lock ensures
     * a single instance, and a null context on the first call throws NullPointerException.
     */
    public static RequestDispatcher getInstance(Context context) {
        synchronized (RequestDispatcher.class) {
            if (instance == null) {
                instance = new RequestDispatcher(context);
            }
        }
        return instance;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A null entity is dropped without calling the callback; a null executor falls back to the
     * internal pool.
     */
    public void dispatch(ExecutorService executor, ServerHttpRequestBaseEntity requestEntity, ResponseCallback callback) {
        if (requestEntity == null) {
            return;
        }
        if (executor == null)
            executor = this.executor;
        boolean requestIsPost = requestEntity.getRequestIsPost();
        if (requestIsPost) {
            enqueuePost(executor, requestEntity, callback);
        } else {
            enqueueGet(executor, requestEntity, callback);
        }
    }

    private void enqueueGet(ExecutorService executor, ServerHttpRequestBaseEntity requestEntity, ResponseCallback callback) {
        GetRequestTask task = new GetRequestTask(this, requestEntity, callback);
        // On a shut-down executor the task is silently dropped and the callback is never invoked;
        // submission exceptions are only printed.
        if (!executor.isShutdown() && !executor.isTerminated()) {
            try {
                executor.execute(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void enqueuePost(ExecutorService executor, ServerHttpRequestBaseEntity requestEntity, ResponseCallback callback) {
        PostRequestTask postRequest = new PostRequestTask(this, requestEntity, callback);
        if (!executor.isShutdown() && !executor.isTerminated()) {
            try {
                executor.execute(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
