/*
 * Builds one Fresco pipeline configuration lazily and returns the same instance on later calls.
 * The bitmap memory cache is bounded by a quarter of the heap limit, the main disk cache lives
 * under external storage, and network loads go through ThreadPoolNetworkFetcher.
 */
package com.obdarex.mentor.image.fresco;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineConfigs {

    private static final int maxMemory = (int) Runtime
            .getRuntime().maxMemory();

    /**
     * For example, a 256 MiB heap limit gives a 64 MiB cache.
     */
    private static final int cacheSize = maxMemory / 4;

    private static ImagePipelineConfig cachedConfig;

    public static ImagePipelineConfig getConfig( Context context ){
        // Only the first caller's context is used; later calls get the cached config whatever
        // context they pass.
        if( cachedConfig == null ){
            cachedConfig = buildConfig(context);
        }
        return cachedConfig;
    }

    private static ImagePipelineConfig buildConfig( Context context ){
        // The byte limits for both the cache and the eviction queue use cacheSize, while entry
        // counts and single-entry size are left unbounded.
        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                cacheSize, Integer.MAX_VALUE,
                cacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        MemoryCacheParamsSupplier mCacheParamSupplier = new MemoryCacheParamsSupplier(bitmapCacheParams);

        // The disk limit drops from 500 MiB to 300 MiB and then to 150 MiB as free disk space runs
        // low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
            .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
            .setBaseDirectoryName("imagepipeline_cache")
            .setMaxCacheSize(524288000L)
            .setMaxCacheSizeOnLowDiskSpace(314572800L)
            .setMaxCacheSizeOnVeryLowDiskSpace(157286400L)
            .setVersion(1)
            .build();

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mCacheParamSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setNetworkFetcher(new ThreadPoolNetworkFetcher())
                .build();

        return imagePipelineConfig;
    }
}
