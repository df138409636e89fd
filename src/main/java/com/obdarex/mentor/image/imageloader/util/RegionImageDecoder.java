/*
 * Decodes images for the loader and crops very elongated images to the target aspect ratio as they
 * are decoded. Asset and drawable images go through the base decoder, as do images that are not
 * extreme or that request ARGB_8888. For the rest, a stream is opened to measure the image, then
 * reset, and BitmapRegionDecoder reads a centered crop of a landscape image or the top part of a
 * portrait one.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class RegionImageDecoder extends BaseImageDecoder {
    public RegionImageDecoder(boolean loggingEnabled, Context context) {
        super(loggingEnabled, context);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo info) throws IOException {
        Bitmap bitmap = null;
        if (ImageUris.isAssetUri(info.getOriginalImageUri())
                || ImageUris.isDrawableUri(info.getOriginalImageUri())) {
            bitmap = super.decode(info);
        } else {
            InputStream streamCopy = getImageStream(info);
            // When no stream can be opened, null is returned.
            if (streamCopy != null) {
                try {
                    ImageFileInfo imageInfo = defineImageSizeAndRotation(streamCopy, info);
                    if (
                            BitmapUtil.isExtremeAspectRatio(imageInfo.imageSize.getWidth(), imageInfo.imageSize.getHeight())
                            && Bitmap.Config.ARGB_8888 != info.getDecodingOptions().inPreferredConfig) {
                        // Decode only a region matching the target aspect ratio
                        try {
                            int targetWidth = info.getTargetSize().getWidth();
                            int targetHeight = info.getTargetSize().getHeight();
                            // Measuring the image has already read the stream, so it is reset
                            // before the region decoder reads it; the returned stream is the one
                            // closed in finally.
                            streamCopy = resetStream(streamCopy, info);
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(streamCopy, false);
                            Rect targetRect = new Rect();
                            targetRect.top = 0;
                            targetRect.left = 0;
                            float sampleSize;
                            if (decoder.getWidth() > decoder.getHeight()) {
                                // Worked case: a 4000x1000 image with a 400x400 target gives scale
                                // 2.5 and a region 1000 px wide from left 1500 to 2500;
                                // inSampleSize becomes 2 after truncation, so about 500x500 pixels
                                // come back.
                                sampleSize = (float) decoder.getHeight() / (float) targetHeight;
                                targetRect.bottom = decoder.getHeight();
                                targetRect.left = (decoder.getWidth() - ((int) ((float) targetWidth * sampleSize))) / 2;
                                targetRect.right = ((int) ((float) targetWidth * sampleSize)) + targetRect.left;
                            } else {
                                // Portrait and square images keep the full width and the top
                                // targetHeight times scale rows.
                                sampleSize = (float) decoder.getWidth() / (float) targetWidth;
                                targetRect.right = decoder.getWidth();
                                targetRect.bottom = (int) ((float) targetHeight * sampleSize);
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = (int) sampleSize;
                            bitmap = decoder.decodeRegion(targetRect, options);
                        } catch (IOException e) {
                            // On IOException the bitmap stays null and null is returned.
                            e.printStackTrace();
                        }
                    } else {
                        bitmap = super.decode(info);
                    }
                } finally {
                    IoUtils.closeSilently(streamCopy);
                }
            }
        }
        return bitmap;
    }
}
