/*
 * Static helpers for chat messages, mainly for building an outgoing image message from a local
 * file, plus small checks on message type, status and keys. buildMessage drives the image path:
 * getMediaType classifies the file. GIFs are size-checked and copied, with readImageSize supplying
 * their dimensions. Other images are either copied unchanged or decoded through decodeScaledBitmap
 * and rotateBitmap and re-saved as JPEG under AppPaths.imageDir(). Dimensions are stored as a
 * "width*height" string.
 */
package com.obdarex.mentor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.sdk.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ChatMessageUtils {
    public static final Set<Integer> messageTypes = new HashSet<Integer>();
    static {
        messageTypes.add(1);
        messageTypes.add(2);
        messageTypes.add(4);
        messageTypes.add(10);
    }

    /**
     * 5242880 bytes is 5 MiB (5 × 1048576). Only images below this size can skip re-encoding.
     */
    private static final long IMAGE_COMPRESSLIMIT = 5242880L;// 图片压缩阈值

    public static boolean isRejectCode(int status) {
        return status == 500 || status == 501;
    }

    public static boolean isMediaType(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when path is empty, when a GIF is larger than 3 MiB (a toast is shown first),
     * when a non-GIF file is missing, when its bounds cannot be read, or when decoding fails. The
     * message type is always set to 2.
     */
    public static JyMessage buildMessage(String fromId, int type, long creatorUid, String url, String extension, String path, int degree) {
        final JyMessage message = new JyMessage();
        message.setMsgType(2);
        message.setGid(creatorUid);
        message.setToId(fromId);
        message.setToType(type);
        message.setThumbUrl(url);
        message.setThumbExt(extension);
        String resultUrl = path;

        // 关键在于结构数据
        int mediaSubType = ChatMessageUtils.getMediaType(resultUrl);
        message.setSubType(mediaSubType);

        String size;
        if (mediaSubType == -1) {
            return null;
        }
        if (mediaSubType == 2) {
            long length = FileUtils.getFileSize(resultUrl);
            if (length > 3 * 1048576) {
                ToastUtils.showToast(CommonUtils.getAppString(R.string.picture_gif_tobig));
                return null;
            }

            // GIFs are copied byte for byte under a timestamped name. If copyFile fails, resultUrl
            // stays the original path. The size is read from the source before the copy.
            String newResultUrl = AppPaths.imageDir() + "/" + System.currentTimeMillis() + ".gif";
            size = ChatMessageUtils.readImageSize(resultUrl);
            if (FileUtils.copyFile(resultUrl, newResultUrl)) {
                resultUrl = newResultUrl;
            }
        } else {
            resultUrl = AppPaths.imageDir() + "/" + System.currentTimeMillis() + ".jpg";
            File resultFile = new File(path);
            if (!resultFile.exists()) {
                return null;
            }

            final BitmapFactory.Options bitmapBounds = BitmapUtil.readImageBounds(path);
            if (bitmapBounds.outWidth <= 0 || bitmapBounds.outHeight <= 0) {
                return null;
            }

            // Files under 5 MiB whose aspect ratio BitmapUtil reports as extreme are copied
            // unchanged with their original dimensions, so degree is not applied to them. Any
            // other file, including every file of 5 MiB or more, is decoded, scaled, rotated and
            // re-saved as JPEG.
            if (resultFile.length() < IMAGE_COMPRESSLIMIT
                    && BitmapUtil.isExtremeAspectRatio(bitmapBounds.outWidth, bitmapBounds.outHeight)) {
                size = bitmapBounds.outWidth + "*" + bitmapBounds.outHeight;
                FileUtils.copyFile(path, resultUrl);
            } else {
                final Bitmap resultBitmap = decodeScaledBitmap(path, degree);
                if (resultBitmap == null) {
                    return null;
                }
                size = resultBitmap.getWidth() + "*" + resultBitmap.getHeight();
                BitmapUtil.saveBitmapAsJpeg(resultBitmap, resultUrl);
            }
        }
        message.setImageSize(size);
        message.setImageUrl(resultUrl);
        message.setImageLocalUrl(resultUrl);

        return message;
    }

    /**
     * Decodes only the header and allocates no pixels. For example, a 640×480 file gives
     * "640*480". If either dimension comes back as 0, the fixed fallback "400*400" is returned.
     */
    public static String readImageSize(String newResultUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newResultUrl, options);
        int height = options.outHeight;
        int width = options.outWidth;
        if (height != 0 && width != 0) {
            return width + "*" + height;
        }
        return "400*400";
    }

    /**
     * Returns -1 for null or empty input, 2 for GIFs and 0 for everything else. Remote URIs are
     * judged by a case-sensitive ".gif" suffix, and local paths by the extension that FileUtils
     * reports.
     */
    public static int getMediaType(String newResultUrl) {
        int result;
        if (!TextUtils.isEmpty(newResultUrl)) {
            if (ImageUris.isNonLocalUri(newResultUrl)) {
                if (newResultUrl.endsWith(".gif")) {
                    result = 2;
                } else {
                    result = 0;
                }
            } else {
                String extenstion = FileUtils.getFileExtension(newResultUrl);
                if (!TextUtils.isEmpty(extenstion) && extenstion.equals("gif")) {
                    result = 2;
                }else {
                    result = 0;
                }
            }
        } else {
            result = -1;
        }
        return result;
    }
    /**
     * Passes 960 and 1280 with RGB_565 to BitmapDecoder. Rotation runs only for a non-zero degree,
     * and a null from either step is returned as null.
     */
    public static Bitmap decodeScaledBitmap(String fileName, int degree) {
        BitmapDecoder bitmapDecoder = new BitmapDecoder();
        Bitmap decodeBitmap =
                bitmapDecoder
                        .decodeSampledBitmap(
                                fileName,
                                960,
                                1280,
                                Bitmap.Config.RGB_565);
        if (decodeBitmap == null) {
            return null;
        }
        if (degree != 0) {
            decodeBitmap = rotateBitmap(degree, decodeBitmap);
        }

        return decodeBitmap;
    }

    /**
     * After a successful rotation the source bitmap may be recycled, so callers must use only the
     * returned bitmap. On OutOfMemoryError the method returns null and leaves the source intact.
     */
    public static Bitmap rotateBitmap(final int degree, final Bitmap bitmap) {
        Bitmap returnBM;
        Matrix m = new Matrix();
        m.reset();
        m.postRotate(degree);

        try {
            returnBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap.hashCode() != returnBM.hashCode() && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            returnBM = null;
        }
        return returnBM;
    }

    /**
     * Only type 16 messages are filtered. They match when transfer info exists and either its
     * sender or the message creator equals targetUid. All other types always match.
     */
    public static boolean isSameTarget(JyMessage message, String targetUid) {
        if (message.getMsgType() == 16) {
            if (message.getTransferInfo() != null && (TextUtils.equals(message.getTransferInfo().getSenderUid(), targetUid)
                    || TextUtils.equals(message.getCreatorUid(), targetUid)))
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * The key has the form toType_toId_gid. For example, toType 1, toId "abc" and gid 42 give
     * "1_abc_42".
     */
    public static String buildMessageKey(JyMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append(message.getToType()).append("_").append(message.getToId()).append("_").append(message.getGid());
        return builder.toString();
    }

    public static boolean isSpecialType(JyMessage model) {
        int type = model.getMsgType();
        return type == 102 ||
                type == 103 ||
                type == 101 ||
                model.getMsgDel() == 1;
    }
}
