// Stand-in for the changed Universal Image Loader display options (com.nostra13.universalimageloader.core.DisplayImageOptions)
// the app was written against: open to subclassing, settable after construction, with a caller-chosen
// memory-cache key and disk-cache file, exact target size and download-only mode. Shadows the class in
// universal-image-loader 1.9.5 and keeps every member the rest of that jar calls.
package com.nostra13.universalimageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class DisplayImageOptions {

    private int imageResOnLoading;
    private int imageResForEmptyUri;
    private int imageResOnFail;
    private boolean resetViewBeforeLoading;
    private boolean cacheInMemory;
    private boolean cacheOnDisk;
    private ImageScaleType imageScaleType;
    private BitmapFactory.Options decodingOptions;
    private int delayBeforeLoading;
    private boolean considerExifParams;
    private Object extraForDownloader;
    private BitmapProcessor preProcessor;
    private BitmapProcessor postProcessor;
    private BitmapDisplayer displayer;
    private Handler handler;
    private boolean isSyncLoading;
    private int exactWidth;
    private int exactHeight;
    private boolean onlyDownload;

    /**
     * Public here, while in the library the constructor is private and options come only from
     * Builder.build().
     */
    public DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageScaleType = builder.imageScaleType;
        decodingOptions = builder.decodingOptions;
        delayBeforeLoading = builder.delayBeforeLoading;
        considerExifParams = builder.considerExifParams;
        extraForDownloader = builder.extraForDownloader;
        preProcessor = builder.preProcessor;
        postProcessor = builder.postProcessor;
        displayer = builder.displayer;
        handler = builder.handler;
        isSyncLoading = builder.isSyncLoading;
        exactWidth = builder.exactWidth;
        exactHeight = builder.exactHeight;
        onlyDownload = builder.onlyDownload;
    }

    public boolean shouldShowImageOnLoading() {
        return imageResOnLoading != 0;
    }

    public boolean shouldShowImageForEmptyUri() {
        return imageResForEmptyUri != 0;
    }

    public boolean shouldShowImageOnFail() {
        return imageResOnFail != 0;
    }

    public boolean shouldPreProcess() {
        return preProcessor != null;
    }

    public boolean shouldPostProcess() {
        return postProcessor != null;
    }

    public boolean shouldDelayBeforeLoading() {
        return delayBeforeLoading > 0;
    }

    public Drawable getImageOnLoading(Resources res) {
        // Only resource ids are kept here. The library also returns a Drawable set through the
        // builder when no id is given, and its shouldShowImageOnLoading counts that Drawable too.
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : null;
    }

    public Drawable getImageForEmptyUri(Resources res) {
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : null;
    }

    public Drawable getImageOnFail(Resources res) {
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : null;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public int getDelayBeforeLoading() {
        return delayBeforeLoading;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public Object getExtraForDownloader() {
        return extraForDownloader;
    }

    public BitmapProcessor getPreProcessor() {
        return preProcessor;
    }

    public BitmapProcessor getPostProcessor() {
        return postProcessor;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public Handler getHandler() {
        return handler;
    }

    boolean isSyncLoading() {
        return isSyncLoading;
    }

    /** Target width to decode to, or 0 to size the image by its view. */
    public int getExactWidth() {
        return exactWidth;
    }

    /** Target height to decode to, or 0 to size the image by its view. */
    public int getExactHeight() {
        return exactHeight;
    }

    /** When set, the image is only put into the disk cache: nothing is decoded or shown. */
    public boolean isOnlyDownload() {
        return onlyDownload;
    }

    /**
     * Key of the image in the memory cache. null lets the loader make it from the uri and the
     * target size.
     */
    public String getMemCacheKey() {
        // Always null in this stub, so only a subclass that overrides it chooses a key; the
        // library's class has no such method.
        return null;
    }

    /**
     * File the image is kept in on disk. null leaves it to the configured disk cache.
     */
    public String getDiskCacheFilePath() {
        return null;
    }

    public void setPreProcessor(BitmapProcessor preProcessor) {
        this.preProcessor = preProcessor;
    }

    public void setPostProcessor(BitmapProcessor postProcessor) {
        this.postProcessor = postProcessor;
    }

    /** Bitmap config to decode into. */
    public void setBitmapConfigRGB(Bitmap.Config config) {
        decodingOptions.inPreferredConfig = config;
    }

    public void setImageResOnLoading(int imageRes) {
        this.imageResOnLoading = imageRes;
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }

    public void setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
    }

    public void setExactWidth(int exactWidth) {
        this.exactWidth = exactWidth;
    }

    public void setExactHeight(int exactHeight) {
        this.exactHeight = exactHeight;
    }

    public void setOnlyDownload(boolean onlyDownload) {
        this.onlyDownload = onlyDownload;
    }

    public void setExtraForDownloader(Object extraForDownloader) {
        this.extraForDownloader = extraForDownloader;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    /**
     * Unlike the library's Builder, this one has no Drawable placeholder methods, no no-argument
     * cacheInMemory or resetViewBeforeLoading, and no bitmapConfig, decodingOptions, preProcessor,
     * postProcessor, handler or extraForDownloader methods. Those values come only from cloneFrom
     * or from the setters on built options.
     */
    public static class Builder {
        private int imageResOnLoading = 0;
        private int imageResForEmptyUri = 0;
        private int imageResOnFail = 0;
        private boolean resetViewBeforeLoading = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        private int delayBeforeLoading = 0;
        private boolean considerExifParams = false;
        private Object extraForDownloader = null;
        private BitmapProcessor preProcessor = null;
        private BitmapProcessor postProcessor = null;
        private BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();
        private Handler handler = null;
        private boolean isSyncLoading = false;
        private int exactWidth;
        private int exactHeight;
        private boolean onlyDownload;

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder delayBeforeLoading(int delayInMillis) {
            this.delayBeforeLoading = delayInMillis;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            if (displayer == null) throw new IllegalArgumentException("displayer can't be null");
            this.displayer = displayer;
            return this;
        }

        Builder syncLoading(boolean isSyncLoading) {
            this.isSyncLoading = isSyncLoading;
            return this;
        }

        /** Copies every setting of the given options, including those set on it after it was built. */
        public Builder cloneFrom(DisplayImageOptions options) {
            imageResOnLoading = options.imageResOnLoading;
            imageResForEmptyUri = options.imageResForEmptyUri;
            imageResOnFail = options.imageResOnFail;
            resetViewBeforeLoading = options.resetViewBeforeLoading;
            cacheInMemory = options.cacheInMemory;
            cacheOnDisk = options.cacheOnDisk;
            imageScaleType = options.imageScaleType;
            decodingOptions = options.decodingOptions;
            delayBeforeLoading = options.delayBeforeLoading;
            considerExifParams = options.considerExifParams;
            extraForDownloader = options.extraForDownloader;
            preProcessor = options.preProcessor;
            postProcessor = options.postProcessor;
            displayer = options.displayer;
            handler = options.handler;
            isSyncLoading = options.isSyncLoading;
            exactWidth = options.exactWidth;
            exactHeight = options.exactHeight;
            onlyDownload = options.onlyDownload;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
