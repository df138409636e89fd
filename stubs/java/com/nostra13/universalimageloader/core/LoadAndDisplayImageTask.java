// Stand-in for the changed Universal Image Loader load task (com.nostra13.universalimageloader.core.LoadAndDisplayImageTask)
// the app was written against: it keeps the image in the disk-cache file the display options name, tells the
// listener when that file is written (onDiskCacheComplete), and can stop after the download (download-only
// options). Shadows the class in universal-image-loader 1.9.5 and keeps what the rest of that jar calls:
// the constructor, run(), getLoadingUri() and runTask(...).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Waits while the loader is paused, takes the image from the memory cache, the disk cache or the
 * network (saving it to the disk cache first when the options allow), decodes, pre-processes,
 * caches in memory, post-processes and hands the bitmap to DisplayBitmapTask. The task gives up
 * quietly (onLoadingCancelled) when its view is gone or has been given another image.
 */
final class LoadAndDisplayImageTask implements Runnable, IoUtils.CopyListener {

    private final ImageLoaderEngine engine;
    private final ImageLoadingInfo imageLoadingInfo;
    private final Handler handler;

    private final ImageLoaderConfiguration configuration;
    private final ImageDecoder decoder;

    final String uri;
    private final String memoryCacheKey;
    final ImageAware imageAware;
    private final ImageSize targetSize;
    final DisplayImageOptions options;
    final ImageLoadingListener listener;
    private final boolean syncLoading;

    private LoadedFrom loadedFrom = LoadedFrom.NETWORK;

    public LoadAndDisplayImageTask(ImageLoaderEngine engine, ImageLoadingInfo imageLoadingInfo, Handler handler) {
        this.engine = engine;
        this.imageLoadingInfo = imageLoadingInfo;
        this.handler = handler;

        configuration = engine.configuration;
        decoder = configuration.decoder;
        uri = imageLoadingInfo.uri;
        memoryCacheKey = imageLoadingInfo.memoryCacheKey;
        imageAware = imageLoadingInfo.imageAware;
        targetSize = imageLoadingInfo.targetSize;
        options = imageLoadingInfo.options;
        listener = imageLoadingInfo.listener;
        syncLoading = options.isSyncLoading();
    }

    @Override
    public void run() {
        if (waitIfPaused()) return;
        if (delayIfNeed()) return;

        ReentrantLock loadFromUriLock = imageLoadingInfo.loadFromUriLock;
        loadFromUriLock.lock();
        Bitmap bmp;
        try {
            checkTaskNotActual();

            // Download-only options have no counterpart in the library: the task ends here without
            // decoding or DisplayBitmapTask, so no bitmap and no onLoadingComplete follow; a
            // non-empty file already in place only fires onDiskCacheComplete, and a failed
            // download reports IO_ERROR.
            if (options.isOnlyDownload()) {
                File cached = diskCacheFile();
                if (cached != null && cached.exists() && cached.length() > 0) {
                    fireDiskCacheEvent(cached);
                } else if (!tryCacheImageOnDisk()) {
                    fireFailEvent(FailType.IO_ERROR, null);
                }
                return;
            }

            bmp = configuration.memoryCache.get(memoryCacheKey);
            if (bmp == null || bmp.isRecycled()) {
                bmp = tryLoadBitmap();
                if (bmp == null) return; // the failure has been reported

                checkTaskNotActual();
                checkTaskInterrupted();

                if (options.shouldPreProcess()) {
                    bmp = options.getPreProcessor().process(bmp);
                    if (bmp == null) {
                        L.e("Pre-processor returned null [%s]", memoryCacheKey);
                    }
                }
                if (bmp != null && options.isCacheInMemory()) {
                    configuration.memoryCache.put(memoryCacheKey, bmp);
                }
            } else {
                loadedFrom = LoadedFrom.MEMORY_CACHE;
            }

            if (bmp != null && options.shouldPostProcess()) {
                bmp = options.getPostProcessor().process(bmp);
                if (bmp == null) {
                    L.e("Post-processor returned null [%s]", memoryCacheKey);
                }
            }
            checkTaskNotActual();
            checkTaskInterrupted();
        } catch (TaskCancelledException e) {
            fireCancelEvent();
            return;
        } finally {
            loadFromUriLock.unlock();
        }

        DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp, imageLoadingInfo, engine, loadedFrom);
        runTask(displayBitmapTask, syncLoading, handler, engine);
    }

    /** @return true when the task was cancelled while it waited */
    private boolean waitIfPaused() {
        AtomicBoolean pause = engine.getPause();
        if (pause.get()) {
            synchronized (engine.getPauseLock()) {
                if (pause.get()) {
                    try {
                        engine.getPauseLock().wait();
                    } catch (InterruptedException e) {
                        L.e("Task was interrupted [%s]", memoryCacheKey);
                        return true;
                    }
                }
            }
        }
        return isTaskNotActual();
    }

    /** @return true when the task was cancelled while it waited */
    private boolean delayIfNeed() {
        if (options.shouldDelayBeforeLoading()) {
            try {
                Thread.sleep(options.getDelayBeforeLoading());
            } catch (InterruptedException e) {
                L.e("Task was interrupted [%s]", memoryCacheKey);
                return true;
            }
            return isTaskNotActual();
        }
        return false;
    }

    private Bitmap tryLoadBitmap() throws TaskCancelledException {
        Bitmap bitmap = null;
        try {
            File imageFile = diskCacheFile();
            if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                loadedFrom = LoadedFrom.DISC_CACHE;
                checkTaskNotActual();
                bitmap = decodeImage(Scheme.FILE.wrap(imageFile.getAbsolutePath()));
            }
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                loadedFrom = LoadedFrom.NETWORK;
                String imageUriForDecoding = uri;
                if (options.isCacheOnDisk() && tryCacheImageOnDisk()) {
                    imageFile = diskCacheFile();
                    if (imageFile != null) {
                        imageUriForDecoding = Scheme.FILE.wrap(imageFile.getAbsolutePath());
                    }
                }
                checkTaskNotActual();
                bitmap = decodeImage(imageUriForDecoding);
                if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    fireFailEvent(FailType.DECODING_ERROR, null);
                }
            }
        } catch (IllegalStateException e) {
            fireFailEvent(FailType.NETWORK_DENIED, null);
        } catch (TaskCancelledException e) {
            throw e;
        } catch (IOException e) {
            L.e(e);
            fireFailEvent(FailType.IO_ERROR, e);
        } catch (OutOfMemoryError e) {
            L.e(e);
            fireFailEvent(FailType.OUT_OF_MEMORY, e);
        } catch (Throwable e) {
            L.e(e);
            fireFailEvent(FailType.UNKNOWN, e);
        }
        return bitmap;
    }

    private Bitmap decodeImage(String imageUri) throws IOException {
        ImageDecodingInfo decodingInfo = new ImageDecodingInfo(memoryCacheKey, imageUri, uri, targetSize,
                imageAware.getScaleType(), getDownloader(), options);
        return decoder.decode(decodingInfo);
    }

    /** The file the options name, else the configured disk cache's file for the uri. */
    private File diskCacheFile() {
        // The library always asks the configured disk cache for the file; a path set in the
        // options is used instead, and the disk cache is then neither read nor written for this
        // uri.
        String path = options.getDiskCacheFilePath();
        if (path != null) {
            return new File(path);
        }
        return configuration.diskCache.get(uri);
    }

    /** @return true when the image now lies in the disk cache */
    private boolean tryCacheImageOnDisk() throws TaskCancelledException {
        // The library re-encodes the saved file when the configured maximum disk-cache width or
        // height is positive; this stub keeps the downloaded bytes as they are and reports
        // onDiskCacheComplete, which the library's listener does not have.
        try {
            if (downloadImage()) {
                File file = diskCacheFile();
                if (file != null) {
                    fireDiskCacheEvent(file);
                }
                return true;
            }
        } catch (IOException e) {
            L.e(e);
        }
        return false;
    }

    private boolean downloadImage() throws IOException {
        InputStream is = getDownloader().getStream(uri, options.getExtraForDownloader());
        if (is == null) {
            L.e("No stream for image [%s]", memoryCacheKey);
            return false;
        }
        try {
            String path = options.getDiskCacheFilePath();
            if (path == null) {
                return configuration.diskCache.save(uri, is, this);
            }
            // For a path from the options this follows the disk cache's own save: parent folders
            // are made, the bytes go to path.tmp and are renamed into place, so a copy that fails
            // or stops leaves no file at the path.
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(path + ".tmp");
            boolean saved = false;
            OutputStream os = new FileOutputStream(tmp);
            try {
                saved = IoUtils.copyStream(is, os, this);
            } finally {
                IoUtils.closeSilently(os);
                if (saved && !tmp.renameTo(target)) {
                    saved = false;
                }
                if (!saved) {
                    tmp.delete();
                }
            }
            return saved;
        } finally {
            IoUtils.closeSilently(is);
        }
    }

    /** Keeps copying while the task is still wanted. */
    @Override
    public boolean onBytesCopied(int current, int total) {
        // The library also posts progress updates to a progress listener here; this stub sends
        // none and only decides whether copying goes on.
        return syncLoading || !isTaskNotActual() && !isTaskInterrupted();
    }

    private void fireDiskCacheEvent(final File file) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onDiskCacheComplete(uri, file.getAbsolutePath());
            }
        };
        // Unlike the fail and cancel events, this one is posted without the view checks and also
        // for synchronous loads, where the handler is null and it goes to the engine's callback
        // thread.
        runTask(r, false, handler, engine);
    }

    private void fireFailEvent(final FailType failType, final Throwable failCause) {
        if (syncLoading || isTaskInterrupted() || isTaskNotActual()) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (options.shouldShowImageOnFail()) {
                    imageAware.setImageDrawable(options.getImageOnFail(configuration.resources));
                }
                listener.onLoadingFailed(uri, imageAware.getWrappedView(), new FailReason(failType, failCause));
            }
        };
        runTask(r, false, handler, engine);
    }

    private void fireCancelEvent() {
        if (syncLoading || isTaskInterrupted()) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onLoadingCancelled(uri, imageAware.getWrappedView());
            }
        };
        runTask(r, false, handler, engine);
    }

    private ImageDownloader getDownloader() {
        if (engine.isNetworkDenied()) {
            return configuration.networkDeniedDownloader;
        } else if (engine.isSlowNetwork()) {
            return configuration.slowNetworkDownloader;
        }
        return configuration.downloader;
    }

    private void checkTaskNotActual() throws TaskCancelledException {
        if (isViewCollected() || isViewReused()) {
            throw new TaskCancelledException();
        }
    }

    private boolean isTaskNotActual() {
        return isViewCollected() || isViewReused();
    }

    private boolean isViewCollected() {
        if (imageAware.isCollected()) {
            L.d("ImageAware was collected by GC. Task is cancelled. [%s]", memoryCacheKey);
            return true;
        }
        return false;
    }

    /** The view has since been asked to show another image. */
    private boolean isViewReused() {
        String currentCacheKey = engine.getLoadingUriForView(imageAware);
        if (!memoryCacheKey.equals(currentCacheKey)) {
            L.d("ImageAware is reused for another image. Task is cancelled. [%s]", memoryCacheKey);
            return true;
        }
        return false;
    }

    private void checkTaskInterrupted() throws TaskCancelledException {
        if (isTaskInterrupted()) {
            throw new TaskCancelledException();
        }
    }

    private boolean isTaskInterrupted() {
        if (Thread.interrupted()) {
            L.d("Task was interrupted [%s]", memoryCacheKey);
            return true;
        }
        return false;
    }

    String getLoadingUri() {
        return uri;
    }

    /** Runs r now when loading synchronously, else on the handler, else on the engine's callback thread. */
    static void runTask(Runnable r, boolean sync, Handler handler, ImageLoaderEngine engine) {
        if (sync) {
            r.run();
        } else if (handler == null) {
            engine.fireCallback(r);
        } else {
            handler.post(r);
        }
    }

    class TaskCancelledException extends Exception {
    }
}
