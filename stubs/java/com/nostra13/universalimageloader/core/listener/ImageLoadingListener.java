// Stand-in for the changed Universal Image Loader listener (com.nostra13.universalimageloader.core.listener.ImageLoadingListener)
// the app was written against: it also hears when the image has been written to the disk cache. Shadows the
// interface in universal-image-loader 1.9.5; the new call has an empty default so the jar's own listeners
// (SimpleImageLoadingListener) still link.
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    /** The image of imageUri now lies in the file diskCachePath. Called on the display thread. */
    default void onDiskCacheComplete(String imageUri, String diskCachePath) {
    }
}
