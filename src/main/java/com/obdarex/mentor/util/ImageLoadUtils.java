/*
 * Gives callers a URL-and-view shortcut by forwarding to ImageLoadUtil.displayImage2 with null as
 * its third argument.
 */
package com.obdarex.mentor.util;

import android.widget.ImageView;

import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;

/**
 * Shows an image from a URL with the default display options.
 */
public class ImageLoadUtils {

    public static void display(String url, ImageView imageView) {
        ImageLoadUtil.displayImage2(url, imageView, null);
    }
}
