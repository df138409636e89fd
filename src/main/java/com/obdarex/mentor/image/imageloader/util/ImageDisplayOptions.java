/*
 * Per-request image options layered on the image loader's DisplayImageOptions; the same object
 * also acts as its loading listener. Callers set the public fields, then configureForUri stores
 * the URI and copies those fields into the base options. Processors are attached only when a
 * subclass asks for them. Bitmap config, placeholder, memory caching, disk caching for non-local
 * or HTTP URIs, exact size and download-only mode are copied each time. The memory cache key and
 * disk path are derived lazily from uri and cacheVariant and then memoized, so the URI must be set
 * first. Loading events go to an optional LoadingCallback, and any exception it throws is printed
 * and swallowed.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageDisplayOptions extends DisplayImageOptions implements ImageLoadingListener {

    /**
     * Memoized by getMemCacheKey; once non-empty, it is not recomputed even if uri changes.
     */
    protected String memCacheKey;
    protected String diskCachePath;
    public String imageUri;
    protected String uri;
    public boolean cacheInMemoryEnabled = true;
    public boolean onlyDownload = false;
    public LoadingCallback loadingCallback;
    /**
     * Appended to memory keys for non-local URIs and passed to AppPaths.resizedImagePath. The
     * default -1 still appears in the key, as "<uri>_-1".
     */
    public int cacheVariant = -1;//缓存key后缀
    public int loadingImageRes = 0;
    public int reservedA = 0;
    public int reservedB = -1;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public int exactWidth;
    public int exactHeight;
    private String className = ImageDisplayOptions.class.getSimpleName();
    /**
     * Wrappers handed to the base options. They call back into preProcess/postProcess, so
     * subclasses only override those methods.
     */
    private BitmapProcessor preProcessor = new PreProcessor(this);
    private BitmapProcessor postProcessor = new PostProcessor(this);

    public ImageDisplayOptions() {
        super(new Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true));
    }

    public ImageDisplayOptions(Builder builder) {
        super(builder);
    }

    void configureForUri(String uri) {
        this.uri = uri;
        // Processors are installed only when a subclass overrides the needs-methods to return
        // true.
        if (needsPreProcess()) {
            super.setPreProcessor(preProcessor);
        }
        if (needsPostProcess()) {
            super.setPostProcessor(postProcessor);
        }
        setBitmapConfigRGB(resolveBitmapConfig());
        setImageResOnLoading(loadingImageRes);
        setCacheInMemory(cacheInMemoryEnabled);
        // Disk caching is turned on for non-local or HTTP URIs and off for everything else.
        if (ImageUris.isNonLocalUri(uri) || ImageUris.isHttpUri(uri)) {
            setCacheOnDisk(true);
        } else {
            setCacheOnDisk(false);
        }
        // Exact size is applied only when both sides are non-zero; otherwise the base options keep
        // their own values.
        if (0 != exactWidth && 0 != exactHeight) {
            super.setExactWidth(exactWidth);
            super.setExactHeight(exactHeight);
        }
        setOnlyDownload(onlyDownload);
    }

    void applyExtra(Object o) {
        super.setExtraForDownloader(o);
    }

    /**
     * Default hooks do no processing. Override each needs-method together with its matching
     * process-method, and have the overrides in place before configureForUri runs, since that is
     * the only place the processors are attached.
     */
    protected boolean needsPreProcess() {
        return false;
    }

    protected boolean needsPostProcess() {
        return false;
    }

    protected Bitmap preProcess(Bitmap bitmap) {
        return bitmap;
    }

    protected Bitmap postProcess(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Starts at RGB_565. resolveBitmapConfig overwrites it with ARGB_8888 for PNG, and it stays
     * ARGB_8888 even if compressFormat later changes back.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public Bitmap.Config resolveBitmapConfig() {
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        return bitmapConfig;
    }

    @Override
    public String getMemCacheKey() {
        if (TextUtils.isEmpty(memCacheKey)) {
            StringBuilder sb = new StringBuilder();
            // Example: a non-local uri with cacheVariant 2 gives "<uri>_2"; local URIs use the
            // bare uri.
            if (ImageUris.isNonLocalUri(uri)) {
                sb.append(uri).append("_").append(cacheVariant);
            } else {
                sb.append(uri);
            }
            memCacheKey = sb.toString();
        }
        return memCacheKey;
    }

    @Override
    public String getDiskCacheFilePath() {
        if (TextUtils.isEmpty(diskCachePath)) {
            if (ImageUris.isNonLocalUri(uri)) {
                diskCachePath = AppPaths.resizedImagePath(uri, cacheVariant);
            } else {
                diskCachePath = AppPaths.imagePath(uri);
            }

        }
        return diskCachePath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (null != loadingCallback) {
            try {
                loadingCallback.onStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (null != loadingCallback) {
            try {
                loadingCallback.onFailed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (null != loadingCallback) {
            try {
                loadingCallback.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancellation is not forwarded, because LoadingCallback has no matching method.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onDiskCacheComplete(String imageUri, String diskCachePath) {
        if (null != loadingCallback) {
            try {
                loadingCallback.onDiskCacheReady(diskCachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载状态回调
     */
    public interface LoadingCallback {
        /**
         * 开始加载了
         */
        void onStarted();

        /**
         * 失败了
         */
        void onFailed();

        /**
         * 加载完成
         */
        void onComplete();

        /**
         * Receives the disk cache path reported when caching to disk finishes.
         */
        void onDiskCacheReady(String cachePath);
    }
}
