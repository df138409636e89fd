/*
 * Static helpers that turn image files into sized, rotated Android bitmaps, and that save or
 * measure images. The decoders share a two-pass pattern. A bounds-only BitmapFactory pass fills
 * outWidth/outHeight, computeSampleSize turns those dimensions and a target into inSampleSize, and
 * a second pass decodes the pixels, after which Bitmap.createBitmap applies a scale or rotation
 * matrix. decodeBitmap and decodeBitmapFromFile go through decodeThumbnail, which reads the file
 * via a BitmapOptionsDecoder so that one options object carries through both passes. An
 * intermediate bitmap is recycled once a distinct result exists, so callers must not reuse a
 * bitmap they handed in when a new one comes back.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Maps a requested edge length onto one of three buckets. Values from 1 to 100, and any
     * negative value, give 100; 101 to 300 give 300; 301 to 650 give 650; 0 or anything above 650
     * gives 0. Example: 250 fails both upper checks and returns 300.
     */
    public static int roundToSizeBucket(int requestedSize) {
        if (requestedSize == 0 || requestedSize > 650) {
            return 0;
        }
        if (requestedSize > 300) {
            return 650;
        }
        return requestedSize > 100 ? 300 : 100;
    }

    /**
     * Creates an empty file named after the current millisecond time inside AppPaths.imageDir()
     * and returns its absolute path. Returns null when a file with that name already exists or
     * when creation throws IOException, which is only logged.
     */
    public static String createTempJpgPath() {
        File tempFile = new File(AppPaths.imageDir()
                + File.separator + System.currentTimeMillis() + ".jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
                return tempFile.getAbsolutePath();
            } catch (IOException e) {
                Logger.logThrowable("Debug", "", e);
            }
        }
        return null;
    }

    /**
     * Parses a "W*H" string, splitting on a literal asterisk. Each part may be a decimal and is
     * truncated, so "640.9*480" gives (640, 480). Any failure, including a null string, a missing
     * asterisk or a non-numeric part, falls back to 400x400.
     */
    public static Point parseSize(String s) {
        Point size = new Point();
        try {
            String[] sec = s.split("\\*");
            double width = Double.parseDouble(sec[0]);
            double height = Double.parseDouble(sec[1]);
            size.x = (int) width;
            size.y = (int) height;
        } catch (Exception e) {
            size.set(400, 400);
        }
        return size;
    }

    /**
     * 返回图片路径的旋转角度
     */
    public static int readExifRotation(String imagePath) {
        int degree = 0;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotation tags map to degrees. Mirrored or transposed
                // orientations, an unknown tag, an empty path or an unreadable file all leave the
                // result at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return degree;
    }

    /**
     * 根据旋转角度，旋转图像
     *
     * @param rotate 旋转角度
     */
    public static Bitmap rotateBitmap(final int rotate, final Bitmap bm) {
        Bitmap rotatedBmp;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(rotate);

        // create a matrix	 and run it on the current bitmap
        try {
            // bm must be non-null. createBitmap may hand back the source itself when the matrix
            // changes nothing (for example rotate 0). The hash-code comparison recycles the source
            // only when a different object came back; otherwise the caller's bitmap is the result
            // and must stay alive.
            rotatedBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            if (bm.hashCode() != rotatedBmp.hashCode()) {
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } catch (OutOfMemoryError outOfMemory) {
            outOfMemory.printStackTrace();
            // On out-of-memory the source is left untouched and null is returned.
            rotatedBmp = null;
        }
        return rotatedBmp;
    }

    /**
     * Decodes a file downsampled toward requestWidth x requestHeight through decodeSampledFile,
     * then turns it upright by its EXIF orientation. The EXIF tag is read from the path because
     * the decoded bitmap carries no orientation. Returns null when the file cannot be decoded or
     * memory runs out.
     */
    public static Bitmap decodeSampledRotated( String  path,  int requestWidth,  int requestHeight) {
        Bitmap bitmap = null;
        try {
            int rotate = readExifRotation(path);

            Bitmap bm = decodeSampledFile(path, requestWidth, requestHeight);
            if (bm == null) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(rotate);

            // create a matrix for the manipulation
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            if (bm.hashCode() != bitmap.hashCode()) {
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } catch (OutOfMemoryError outOfMemory) {
            outOfMemory.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(
            String imagePath,
            int size,
            boolean specifiedDegree,
            int degree,
            Bitmap.Config bitmapConfig) {
        // Same as decodeBitmapFromFile, with the output canvas forced to RGB_565; bitmapConfig
        // still governs how the file itself is decoded.
        return decodeBitmapFromFile(imagePath, size, true, specifiedDegree, degree, bitmapConfig);
    }

    /**
     * Scratch buffer handed to BitmapFactory as inTempStorage on each pixel decode in
     * decodeThumbnail: 5,242,880 bytes, allocated anew per call.
     */
    private static final int BYTE_BUFFER_SIZE = 5 * 1024 * 1024;

    /**
     * 根据文件路径读取图片
     */
    public static Bitmap decodeBitmapFromFile(
            String path, int size, boolean rgb565enable,
            boolean specifiedDegree, int mRotation, Bitmap.Config config) {
        // Always uses exact fitting and passes 0 as the EXIF angle, so the output is rotated only
        // when specifiedDegree is true and mRotation is non-zero. size is the target length of the
        // longer edge; config is the decode format and rgb565enable picks the output format.
        return decodeThumbnail(size, 0,
                true,
                rgb565enable,
                specifiedDegree,
                mRotation,
                new FileBitmapDecoder(config, path));
    }

    /**
     * Picks the decode divisor. It starts from the larger of the rounded height and width ratios,
     * then raises it until the decoded pixel count is at most twice the requested area. Example:
     * 4000x3000 toward 300x225 gives ratios 13 and 13; 12,000,000 / 169 = 71,006 is under the
     * 135,000 cap, so 13 is returned. A zero request dimension returns 1. BitmapFactory rounds
     * non-power-of-two values down to a power of two, so the actual decode can come out larger.
     */
    private static int computeSampleSize(
            float width, float height, float reqWidth, float reqHeight) {

        int inSampleSize = 1;

        if (reqHeight != 0 && reqWidth != 0) {
            if (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * Rotates only for 90, 180 or 270. Any other value, including 0, yields the identity matrix.
     */
    private static Matrix exifRotationMatrix(int exif) {
        Matrix matrix = new Matrix();
        if (exif == 90 || exif == 180 || exif == 270) {
            matrix.postRotate(exif);
        }
        return matrix;
    }

    /**
     * Decoding source for decodeThumbnail. It is called twice with the same options: first with
     * inJustDecodeBounds set, to read dimensions, then to decode pixels. Implementations must
     * therefore honour the options they receive.
     */
    interface BitmapOptionsDecoder {
        public Bitmap decode(BitmapFactory.Options options);
    }

    /**
     * Redraws a decoded image into a new bitmap of target size, boosts its saturation and applies
     * rotation. With exact set, the longer edge becomes size and the other edge keeps the aspect
     * ratio; without it, the output is a size x size square filled by center-cropping. Any
     * Throwable yields null.
     */
    private static Bitmap decodeThumbnail(
            float size,
            int exif,
            boolean exact,
            boolean rgb565enable,
            boolean specifiedDegree,
            int mRotation,
            BitmapOptionsDecoder decoder) {
        Bitmap source = null;
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            source = decoder.decode(options);
            float bmHeight = options.outHeight;
            float bmWidth = options.outWidth;
            // A failed bounds pass leaves the dimensions at 0 or -1, and a non-positive size would
            // give an empty bitmap, so each of these cases returns null.
            if (bmHeight <= 0 || bmWidth <= 0 || size <= 0) {
                return null;
            }
            float outWidth = size;
            float outHeight = size;
            if (exact) {
                // Example: a 4000x3000 source with size 300 is wider, so outWidth is 300 and
                // outHeight is 300 * 3000 / 4000 = 225. A square source gives 300x300.
                if (bmHeight > bmWidth) {
                    outHeight = size;
                    outWidth = size * bmWidth / bmHeight;
                } else if (bmWidth > bmHeight) {
                    outWidth = size;
                    outHeight = size * bmHeight / bmWidth;
                } else {
                    outWidth = size;
                    outHeight = size;
                }
            }

            options.inSampleSize = computeSampleSize(
                    options.outWidth,
                    options.outHeight,
                    outWidth,
                    outHeight);

            // The second pass decodes pixels at the chosen inSampleSize. From here on,
            // options.outWidth/outHeight hold the downsampled size, and the scale factors below
            // rely on that.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[BYTE_BUFFER_SIZE];
            source = decoder.decode(options);
            if (source == null) {
                return source;
            }
            // Output canvas at the target size; its format follows rgb565enable, not the decode
            // config.
            result = Bitmap.createBitmap((int) outWidth, (int) outHeight,
                    (rgb565enable) ?
                            Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

            // Scale from the decoded size to the output. Continuing the example, if the decoder
            // produced 500x375, both factors are 300 / 500 = 225 / 375 = 0.6.
            float scaleX = outWidth / options.outWidth;
            float scaleY = outHeight / options.outHeight;
            float px = outWidth / 2;
            float py = outHeight / 2;
            // Center crop uses the larger factor on both axes so that the shorter side fills the
            // square, and it moves the pivot to the center of the scaled image.
            if (!exact) {
                // center crop
                if (scaleX > scaleY) {
                    scaleY = scaleX;
                } else {
                    scaleX = scaleY;
                }
                px = scaleX * options.outWidth / 2;
                py = scaleX * options.outHeight / 2;
            }

            Matrix transformation = new Matrix();
            transformation.setScale(scaleX, scaleY, px, py);

            // 增加饱和度
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.reset();
            // Saturation 1.3 pushes colors 30% past the original; 1.0 would leave them unchanged.
            cMatrix.setSaturation(1.3f);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
            Canvas canvas = new Canvas(result);
            canvas.setMatrix(transformation);
            // Places the source so its center sits on the pivot; scaling about the pivot then maps
            // it onto the output. Exact example: the pivot is (150, 112.5) and dx = 150 - 250 =
            // -100. x = -100 maps to 150 + (-100 - 150) * 0.6 = 0, so the image spans 0..300.
            float dx = px - source.getWidth() / 2.0f;
            float dy = py - source.getHeight() / 2.0f;
            if (!exact) {

                // Crop shift for the non-exact path. Example: 400x200 into 100x100 gives scale
                // 0.5, pivot (100, 50), dx = -100 - 100 = -200 and dy = -50. x then runs -200..200
                // and maps to -50..150, cutting 50 pixels from each side of the 100-wide square.
                if (source.getWidth() > source.getHeight()) {
                    dx -= (source.getWidth() - source.getHeight()) / 2.0f;
                } else {
                    dy -= (source.getHeight() - source.getWidth()) / 2.0f;
                }
            }
            canvas.drawBitmap(source, dx, dy, paint);
            // 根据图片的旋转角度，旋转图像
            Matrix matrix = exifRotationMatrix(exif);
            // An explicit angle replaces the EXIF rotation entirely, because setRotate discards
            // the earlier matrix contents.
            if (specifiedDegree && mRotation != 0) {
                matrix.setRotate(mRotation);
            }
            Bitmap bitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            // Recycles the unrotated canvas only if createBitmap made a new object; with an
            // identity matrix it may return result itself.
            if (result.hashCode() != bitmap.hashCode()) {
                if (!result.isRecycled()) {
                    result.recycle();
                }
            }
            result = bitmap;
        } catch (Throwable e) {
            if (e != null) {
                Logger.logError("exception", "BitmapUtil.decodeBitmapFromPath(String path, Activity activity) Exception " + e.getMessage());
            }
            return null;
        } finally {
            // Runs on every exit path, including the early returns, so the decoded source is
            // recycled whenever it exists; only the redrawn copy is ever returned.
            if (source != null) {
                if (!source.isRecycled()) {
                    source.recycle();
                    System.gc();
                }
            }
        }
        return result;
    }

    /**
     * Decodes a bitmap from a file and scales it to the requested width and height.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int requestWidth,
            int requestHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 等于 -1 为原图片， 不进行压缩
        if (-1 != requestWidth && -1 != requestHeight) {
            // Fits the request to the image's aspect ratio before sampling. An image already
            // within the request keeps its own size. A too-wide landscape image keeps requestWidth
            // and derives the height: 2000x1000 toward 500x500 gives 1000 * 500 / 2000 = 250. A
            // too-tall portrait image derives the width the same way. Integer division truncates
            // the derived side.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            if (options.outWidth <= requestWidth && options.outHeight <= requestHeight) {
                requestWidth = options.outWidth;
                requestHeight = options.outHeight;
            } else if (options.outWidth > requestWidth && options.outWidth >= options.outHeight) {
                requestHeight = options.outHeight * requestWidth / options.outWidth;
            } else if (options.outHeight > requestHeight
                    && options.outHeight >= options.outWidth) {
                requestWidth = options.outWidth * requestHeight / options.outHeight;
            }
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, requestWidth, requestHeight);
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            if (null == bitmap) {
                return bitmap;
            }
            // Sampling alone usually leaves the bitmap larger than the fitted request, so it is
            // scaled to exactly requestWidth x requestHeight, with filtering off through the false
            // argument.
            float scaleWidth = ((float) requestWidth / bitmap.getWidth());
            float scaleHeight = ((float) requestHeight / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            // Recycles the sampled bitmap only when createBitmap returned a different object.
            if (bitmap.hashCode() != newbm.hashCode()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmap = newbm;
        } catch (OutOfMemoryError error) {
            Logger.logThrowable("Image", "decodeSampledBitmapFromFile", error);
            // Out-of-memory is logged and null is returned.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * options must already hold a bounds pass. The method reads its dimensions, delegates to
     * computeSampleSize and logs the inputs along with the result.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = computeSampleSize(width, height, reqWidth, reqHeight);
        Logger.logInfo("Image", "calculateInSampleSize reqWidth:" + reqWidth + ",reqHeight:" + reqHeight + ",width:" + width + ",height:" + height + ",inSampleSize:" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 根据文件路径读取图片
     */
    public static Bitmap decodeSampledFile(String path, int requestWidth, int requestHeght) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Two-pass decode with sampling only: the result is not scaled to the request or rotated.
        // A failed decode returns null; OutOfMemoryError is not caught here but in
        // decodeSampledRotated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requestWidth, requestHeght);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Bounds-only decode: the returned options describe the file's size without allocating pixels.
     */
    public static BitmapFactory.Options readImageBounds(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * True when one side is at least three times the other, using integer division: 900x300 gives
     * 3 and counts, 899x300 gives 2 and does not. Equal sides return false. A zero side paired
     * with a larger side throws ArithmeticException.
     */
    public static boolean isExtremeAspectRatio(int w, int h) {
        return (w > h && w / h >= 3) || (h > w && h / w >= 3);
    }

    /**
     * 图片保存成jpg格式
     *
     * @param bitmap   image to save
     * @param fileName path
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String fileName) {
        // Writes the bitmap as JPEG at quality 100 and then recycles it, so the caller must not
        // draw it afterwards. An IOException is printed, and the bitmap is still recycled in
        // finally.
        File file = new File(fileName);
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * Display size for a chat image. Ratios beyond 16:9 either way get the fixed 16:9 max/min
     * dimensions, and squares get the 1:1 dimension. Anything else keeps its ratio and is scaled
     * to an area of 136320 square pixels. Example: 400x300 gives a factor of sqrt(136320 / 120000)
     * ≈ 1.066, so about 426x319 after truncation.
     */
    public static Point computeChatImageBounds(float width, float height) {
        Point bounds = new Point();
        CommonUtils.getDimensionPixelSize2(R.dimen.chat_image_maxbounds_max_size_4_3);
        CommonUtils.getDimensionPixelSize2(R.dimen.chat_image_maxbounds_min_size_4_3);
        int maxSize16_9 = CommonUtils.getDimensionPixelSize2(R.dimen.chat_image_maxbounds_max_size_16_9);
        int minSize16_9 = CommonUtils.getDimensionPixelSize2(R.dimen.chat_image_maxbounds_min_size_16_9);
        float w;
        float h;

        int maxSize1 = CommonUtils.getDimensionPixelSize2(R.dimen.chat_image_maxbounds_1_1);

        // 目标面积，按原比例缩放到该面积
        float res = 136320.0f;
        if (width > height) {
            if (width / height > 16f / 9f) {
                w = maxSize16_9;
                h = minSize16_9;
            } else {
                float xFround = (float) Math.sqrt(res / width / height);
                w = width * xFround;
                h = xFround * height;
            }
        } else if (width < height) {
            if (height / width > 16f / 9f) {
                h = maxSize16_9;
                w = minSize16_9;
            } else {
                float xFround = (float) Math.sqrt(res / width / height);
                w = width * xFround;
                h = xFround * height;
            }
        } else {
            w = h = maxSize1;
        }
        bounds.set((int) w, (int) h);
        return bounds;
    }

    public static int getScreenBasedImageSize() {
        // Screen width divided into 300-pixel steps, rounded up, times 100. A 1080-pixel screen
        // gives ceil(3.6) = 4, so the result is 400.
        return (int) (Math.ceil(MentorApplication.getInstance().getScreenWidth() / 300.0f) * 100);
    }

    public static Point computeChatImageBoundsFromInts(int width, int height,
            int screenBasedImageSize) {
        // Delegates to computeChatImageBounds with the sizes widened to float.
        return computeChatImageBounds(width, height);
    }
}
