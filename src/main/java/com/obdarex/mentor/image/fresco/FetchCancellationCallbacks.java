/*
 * Cancels a queued image download when the Fresco pipeline asks for cancellation, and reports the
 * cancellation back to the pipeline callback.
 */
package com.obdarex.mentor.image.fresco;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.util.concurrent.Future;

class FetchCancellationCallbacks extends BaseProducerContextCallbacks {

    final Future future;
    final ThreadPoolNetworkFetcher fetcher;
    final NetworkFetcher.Callback callback;

    FetchCancellationCallbacks( ThreadPoolNetworkFetcher fetcher, Future future , NetworkFetcher.Callback callback ){
        this.fetcher = fetcher;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void onCancellationRequested() {
        // cancel(false) never interrupts a running download. onCancellation is sent only when
        // cancel returns true.
        if (this.future.cancel(false)) {
            this.callback.onCancellation();
        }
    }
}
