/*
 * Loads images into views or into memory through one shared Universal Image Loader instance that
 * is configured when the class is first used. displayImage2 carries every request: an empty URI
 * shows the placeholder or clears the view; otherwise it refreshes the shared headers from the
 * logged-in account, rewrites URIs that lack a known scheme, fills in missing target sizes and
 * hands the request to the loader. loadImage2 is the same call without a view.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.util.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ImageLoadUtil {

    static {
        // Runs once, when the class is first loaded, so MentorApplication.getContext() must
        // already return a context before any method here is called.
        initImageLoader();
    }

    /**
     * Fallback size in pixels, used to pick a size bucket when there is neither an exact size nor
     * a view, and to fill options whose exact width or height is 0.
     */
    protected static int maxImageWidth = 512;
    protected static int maxImageHeight = 512;

    private static void initImageLoader() {
        // Disk cache entries get MD5 file names, the most recent request is processed first
        // (LIFO), the memory cache gets 30 percent of memory, and decoding goes through
        // RegionImageDecoder.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MentorApplication.getContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(30)
                .imageDecoder(new RegionImageDecoder(false, MentorApplication.getContext()))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static final Hashtable<Integer, Bitmap> bitmapCache = new Hashtable<>(2);

    /**
     * Shared by every call; it is replaced with a new map when rebuilt rather than edited, and
     * stays null until a call is made while logged in.
     */
    private static Map<String, String> requestHeaders;

    public static void displayImage2(String uri, ImageView imageView, ImageDisplayOptions options) {
        if (TextUtils.isEmpty(uri)) {
            if (imageView != null) {
                if (options != null && options.loadingImageRes > 0) {
                    imageView.setImageResource(options.loadingImageRes);
                } else {
                    imageView.setImageBitmap(null);
                }
            }
            return;
        }
        if (options == null) {
            options = new ImageDisplayOptions();
        }
        // Headers are built on the first call made while logged in and rebuilt when the account's
        // token or device id changes. Feed-Flag is included only if the building call had reservedB > 0.
        UserAccount account = LoginUserDataSource.getInstance().isLoggedIn()
                ? LoginUserDataSource.getInstance().getAccountCopy() : null;
        if (account != null && (requestHeaders == null
                || !TextUtils.equals(requestHeaders.get("token"), account.token)
                || !TextUtils.equals(requestHeaders.get("deviceId"), account.devId))) {
            requestHeaders = new HashMap<>();
            requestHeaders.put("token", account.token);
            requestHeaders.put("deviceId", account.devId);
            requestHeaders.put("os", HttpManager.osInfo);
            requestHeaders.put("appVersion", HttpManager.appVersion);
            requestHeaders.put("channelId", HttpManager.channelId);
            requestHeaders.put("deviceType", HttpManager.deviceType);
            if (options.reservedB > 0) {
                requestHeaders.put("Feed-Flag", String.valueOf(options.reservedB));
            }

            // Add request headers
            requestHeaders.put("appCode", "withu");
            requestHeaders.put("appid", "");
        }
        if (ImageUris.isNonLocalUri(uri)) {
            options.applyExtra(requestHeaders);
        }

        String url = uri;
        // Only URIs with none of these schemes are rewritten; http, https, drawable, content, file
        // and assets URIs pass through unchanged.
        if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.DRAWABLE
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.CONTENT
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.FILE
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.ASSETS) {
            if (ImageUris.isNonLocalUri(uri)) {
                boolean isResized = options.cacheVariant != 0;

                // Worked case: exactWidth 200 and exactHeight 300 give extra 500, so the bucket
                // comes from 300; with both at 0 the view's larger side is used, or 512 with no
                // view.
                int extra = options.exactHeight + options.exactWidth;
                if (isResized) {
                    int size = BitmapUtil.roundToSizeBucket(extra > 0 ?
                            Math.max(options.exactHeight, options.exactWidth) :
                            (imageView != null ? Math.max(imageView.getWidth(), imageView.getHeight())
                                    : Math.max(maxImageWidth, maxImageHeight)));

                    url = ImageUris.resizeUri(size, uri);
                } else {
                    url = ImageUris.resizeUri(options.cacheVariant, uri);
                }
                // For non-local URIs, uri now holds the rewritten form too, so configureForUri
                // sees the string the loader fetches.
                uri = url;
            } else {
                url = ImageDownloader.Scheme.FILE.wrap(uri);
            }
        }

        // This runs after the bucket choice, so that choice saw the caller's values; one missing
        // side replaces both, so 300 by 0 becomes 512 by 512.
        if (options.exactWidth == 0 || options.exactHeight == 0) {
            options.exactWidth = maxImageWidth;
            options.exactHeight = maxImageHeight;
        }
        options.configureForUri(uri);
        Logger.d("ImageLoadUtil", "loadImage url:" + url);
        if (imageView != null) {
            // options is passed twice because it also serves as the loading listener.
            ImageLoader.getInstance().displayImage(url, imageView, options, options);
        } else {
            ImageLoader.getInstance().loadImage(url, options, options);
        }
    }

    public static void loadImage2(String uri, ImageDisplayOptions options) {
        displayImage2(uri, null, options);
    }

    public static void setPauseWork(final boolean pauseWork) {
        Logger.d("Debug", "setPauseWork pauseWork:" + pauseWork);
        if (pauseWork) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
