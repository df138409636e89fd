/*
 * Starts showing the photo viewer's image. A path that is not a network URI and names an existing
 * file goes straight to the scale image view. Any other path goes to the image loader for
 * download.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.obdarex.sdk.util.FileUtils;

class PhotoViewLoadRunnable implements Runnable {
    final PhotoViewFragment fragment;

    PhotoViewLoadRunnable(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Show a local file directly, otherwise download the original first
        if(ImageUris.isNotNetworkUri(fragment.imagePath)
                && FileUtils.exists(fragment.imagePath))
            fragment.imageView.setImage(ImageSource.uri(fragment.imagePath));
        else {
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.cacheVariant = 0;
            // The fragment is the loading callback, so the loader reports back to it.
            options.loadingCallback = fragment;
            // Memory caching is off and onlyDownload is set, so the loader only fetches the file.
            options.cacheInMemoryEnabled = false;
            options.onlyDownload = true;
            ImageLoadUtil.loadImage2(fragment.imagePath, options);
        }
    }
}
