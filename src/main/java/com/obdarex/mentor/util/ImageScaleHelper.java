/*
 * For images at least three times wider than tall, or three times taller than wide, sets a custom
 * minimum zoom. A very wide image then fills the view height, and a very tall one fills the view
 * width and gets a double-tap zoom of half that scale. Images closer to square keep the view's
 * current settings.
 */
package com.obdarex.mentor.util;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageScaleHelper {

    public static void adjustLongImageScale(SubsamplingScaleImageView imageView) {
        if (imageView != null) {
            float srcimgWidth = imageView.getSWidth();  //原始图片宽
            float srcimgHeight = imageView.getSHeight();  //原始图片高

            if (srcimgWidth / srcimgHeight >= 3) {
                imageView.setMinimumScaleType(3);
                float miniScale = imageView.getHeight() / srcimgHeight;
                imageView.setMinScale(miniScale);
            } else if (srcimgHeight / srcimgWidth >= 3) {
                imageView.setMinimumScaleType(3);
                // For example, a 300x1200 source in a 1080-px-wide view has ratio 4, so the min
                // scale is 3.6 and the double-tap scale 1.8.
                float miniScale = imageView.getWidth() / srcimgWidth;
                imageView.setMinScale(miniScale);
                imageView.setDoubleTapZoomScale(miniScale / 2);
            }
        }
    }
}
