/*
 * A Fresco network fetcher that runs each download as a RedirectFollowingTask on its own thread
 * pool. It ties pipeline cancellation to that task's Future.
 */
package com.obdarex.mentor.image.fresco;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Three threads cap the number of downloads running at once; further fetches wait in the
     * pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, NetworkFetcher.Callback callback) {
        Future task = executor.submit(new RedirectFollowingTask(this, fetchState, callback));
        // Registered after submit, so the cancellation callback holds the Future of this very
        // task.
        fetchState.getContext().addCallbacks(
                new FetchCancellationCallbacks(this, task, callback));
    }
}
