/*
 * Display options that draw rounded corners of 10 dp, cache in memory and on disk, and take their
 * memory cache key from their own display fields rather than from the image address.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obdarex.sdk.util.Md5Utils;
import com.obdarex.mentor.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions extends ImageDisplayOptions {
    public int sampleSize = 1;
    public long version = -1;
    public boolean rounded;
    public boolean cacheable = false;
    public String cacheTag;

    public ImageOptions(boolean mirror) {
        super(new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(
                        CommonUtils.dpToPxApp(10.0F),
                        mirror ? 13 : 14))
        );
    }

    @Override
    protected boolean needsPreProcess() {
        // Preprocessing is requested only when cacheable is set, and preProcess hands the bitmap
        // back unchanged.
        return cacheable;
    }

    @Override
    protected Bitmap preProcess(Bitmap bitmap) {
        if (bitmap == null) return null;

        return bitmap;
    }

    @Override
    public String getMemCacheKey() {

        /** make new md5 key from the display parameters */
        if (TextUtils.isEmpty(this.memCacheKey)) {
            StringBuilder url = new StringBuilder();
            url.append(this.sampleSize).append("_")
                    .append(this.cacheTag).append("_")
                    .append(this.version).append("_")
                    .append(this.cacheVariant)
                    .append(this.rounded);
            this.memCacheKey = Md5Utils.md5(url.toString());
        }

        return this.memCacheKey;
    }

}
