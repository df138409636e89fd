// Stand-in for the changed Universal Image Loader entry point (com.nostra13.universalimageloader.core.ImageLoader)
// the app was written against: it takes the memory-cache key and the target size from the display options
// when they give them. Shadows the class in universal-image-loader 1.9.5; the members kept are those the app
// and the rest of that jar call (TAG, pause, resume).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageLoader {

    public static final String TAG = ImageLoader.class.getSimpleName();

    private ImageLoaderConfiguration configuration;
    private ImageLoaderEngine engine;
    private final ImageLoadingListener defaultListener = new SimpleImageLoadingListener();

    private static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** The first configuration stays; later calls are ignored. */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
        }
        if (this.configuration == null) {
            engine = new ImageLoaderEngine(configuration);
            this.configuration = configuration;
        } else {
            L.w("Try to initialize ImageLoader which had already been initialized before.");
        }
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        displayImage(uri, new ImageViewAware(imageView), options, listener);
    }

    /** Loads into no view; the listener gets the bitmap. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        checkConfiguration();
        if (options == null) {
            options = configuration.defaultDisplayImageOptions;
        }
        // The library's loadImage without a size always takes the configured maximum size; here
        // options that give both exact sides win, so 300 by 200 yields a 300x200 target for the
        // NonViewAware.
        ImageSize targetSize = exactSize(options);
        if (targetSize == null) {
            targetSize = configuration.getMaxImageSize();
        }
        displayImage(uri, new NonViewAware(uri, targetSize, ViewScaleType.CROP), options, listener);
    }

    private void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                              ImageLoadingListener listener) {
        checkConfiguration();
        if (listener == null) {
            listener = defaultListener;
        }
        if (options == null) {
            options = configuration.defaultDisplayImageOptions;
        }

        if (TextUtils.isEmpty(uri)) {
            engine.cancelDisplayTaskFor(imageAware);
            listener.onLoadingStarted(uri, imageAware.getWrappedView());
            imageAware.setImageDrawable(options.shouldShowImageForEmptyUri()
                    ? options.getImageForEmptyUri(configuration.resources) : null);
            listener.onLoadingComplete(uri, imageAware.getWrappedView(), null);
            return;
        }

        // The library always measures the view here, capped by the configured maximum; exactSize
        // needs both sides positive, so 200 by 0 still falls back to the view.
        ImageSize targetSize = exactSize(options);
        if (targetSize == null) {
            targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware, configuration.getMaxImageSize());
        }
        // The library always builds the key as uri_WIDTHxHEIGHT from this size; a key set in the
        // options replaces it, and the engine's reuse check and the memory cache then both use
        // that key.
        String memoryCacheKey = options.getMemCacheKey();
        if (memoryCacheKey == null) {
            memoryCacheKey = MemoryCacheUtils.generateKey(uri, targetSize);
        }
        engine.prepareDisplayTaskFor(imageAware, memoryCacheKey);

        listener.onLoadingStarted(uri, imageAware.getWrappedView());

        // Download-only options skip the memory-cache lookup, which the library always makes, so
        // such a request always goes on to LoadAndDisplayImageTask.
        Bitmap bmp = options.isOnlyDownload() ? null : configuration.memoryCache.get(memoryCacheKey);
        if (bmp != null && !bmp.isRecycled()) {
            L.d("Load image from memory cache [%s]", memoryCacheKey);
            if (options.shouldPostProcess()) {
                ImageLoadingInfo imageLoadingInfo = new ImageLoadingInfo(uri, imageAware, targetSize, memoryCacheKey,
                        options, listener, null, engine.getLockForUri(uri));
                ProcessAndDisplayImageTask displayTask = new ProcessAndDisplayImageTask(engine, bmp, imageLoadingInfo,
                        defineHandler(options));
                if (options.isSyncLoading()) {
                    displayTask.run();
                } else {
                    engine.submit(displayTask);
                }
            } else {
                options.getDisplayer().display(bmp, imageAware, LoadedFrom.MEMORY_CACHE);
                listener.onLoadingComplete(uri, imageAware.getWrappedView(), bmp);
            }
        } else {
            if (options.shouldShowImageOnLoading()) {
                imageAware.setImageDrawable(options.getImageOnLoading(configuration.resources));
            } else if (options.isResetViewBeforeLoading()) {
                imageAware.setImageDrawable(null);
            }
            ImageLoadingInfo imageLoadingInfo = new ImageLoadingInfo(uri, imageAware, targetSize, memoryCacheKey,
                    options, listener, null, engine.getLockForUri(uri));
            LoadAndDisplayImageTask displayTask = new LoadAndDisplayImageTask(engine, imageLoadingInfo,
                    defineHandler(options));
            if (options.isSyncLoading()) {
                displayTask.run();
            } else {
                engine.submit(displayTask);
            }
        }
    }

    /** The exact size the options ask for, or null when they leave it to the view. */
    private static ImageSize exactSize(DisplayImageOptions options) {
        if (options.getExactWidth() > 0 && options.getExactHeight() > 0) {
            return new ImageSize(options.getExactWidth(), options.getExactHeight());
        }
        return null;
    }

    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
    }

    public void cancelDisplayTask(ImageView imageView) {
        engine.cancelDisplayTaskFor(new ImageViewAware(imageView));
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        engine.resume();
    }

    /** Results go to the options' handler, else to the calling thread when it is the main thread. */
    private static Handler defineHandler(DisplayImageOptions options) {
        Handler handler = options.getHandler();
        if (options.isSyncLoading()) {
            handler = null;
        } else if (handler == null && Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        }
        return handler;
    }
}
