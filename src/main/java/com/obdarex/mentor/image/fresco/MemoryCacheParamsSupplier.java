/*
 * Wraps a fixed MemoryCacheParams so that Fresco can pull it as a Supplier; get() and getParams()
 * both return the instance given to the constructor.
 */
package com.obdarex.mentor.image.fresco;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

final class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams>{

    final MemoryCacheParams params;

    MemoryCacheParamsSupplier( MemoryCacheParams params ){
        this.params = params;
    }

    @Override
    public MemoryCacheParams get() {
        return getParams();
    }

    public MemoryCacheParams getParams() {
        return params;
    }
}
