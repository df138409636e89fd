/*
 * Display options for image loading through Universal Image Loader: placeholders for an empty URI,
 * while loading and on failure, memory and disk caching, and a 300 ms delay before loading starts.
 * When loading completes, the result is handed to the optional ImageLoadListener, which
 * RichTextEditor uses to size the image view.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.graphics.Bitmap;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDisplayLoader extends ImageDisplayOptions {
    public ImageLoadListener listener;

    public interface ImageLoadListener {
        void onLoadComplete(String url, View view, Bitmap display);
    }

    public ImageDisplayLoader() {
        super(
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.ic_launcher)
                        .showImageOnLoading(R.drawable.progress_drawable)
                        .showImageOnFail(R.mipmap.i_zhanweitu_fengmian_338)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .delayBeforeLoading(300)
        );
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (listener != null) {
            listener.onLoadComplete(imageUri, view, loadedBitmap);
        }
    }
}
