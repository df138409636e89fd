// Stand-in for the native YUV scaler (com.obdarex.voip.jni.YuvScale, a JNI library in the original):
// a pure-Java nearest-neighbour scaler for the YUV 4:2:0 layouts the video compressor meets.
package com.obdarex.voip.jni;

import android.media.MediaCodecInfo;

public class YuvScale {

    /**
     * Scales a YUV 4:2:0 frame of srcW x srcH in srcFmt into dst at dstW x dstH in dstFmt.
     * Formats are MediaCodecInfo.CodecCapabilities colour formats: planar (Y, U, V) for
     * COLOR_FormatYUV420Planar / PackedPlanar, semi-planar (Y, interleaved U V) for
     * COLOR_FormatYUV420SemiPlanar / PackedSemiPlanar and COLOR_TI_FormatYUV420PackedSemiPlanar.
     *
     * @return 0 on success, -1 for a format it does not know, -2 when a buffer is too small
     */
    public static int YuvScale(byte[] src, int srcW, int srcH, int srcFmt, byte[] dst, int dstW, int dstH,
                               int dstFmt) {
        Boolean srcPlanar = isPlanar(srcFmt);
        Boolean dstPlanar = isPlanar(dstFmt);
        if (srcPlanar == null || dstPlanar == null) {
            return -1;
        }
        int srcLuma = srcW * srcH;
        int dstLuma = dstW * dstH;
        if (srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0
                || src.length < srcLuma * 3 / 2 || dst.length < dstLuma * 3 / 2) {
            return -2;
        }
        for (int y = 0; y < dstH; y++) {
            int srcRow = (y * srcH / dstH) * srcW;
            int dstRow = y * dstW;
            for (int x = 0; x < dstW; x++) {
                dst[dstRow + x] = src[srcRow + x * srcW / dstW];
            }
        }
        int srcCw = srcW / 2;
        int srcCh = srcH / 2;
        int dstCw = dstW / 2;
        int dstCh = dstH / 2;
        for (int y = 0; y < dstCh; y++) {
            int sy = y * srcCh / dstCh;
            for (int x = 0; x < dstCw; x++) {
                int sx = x * srcCw / dstCw;
                byte u;
                byte v;
                if (srcPlanar) {
                    u = src[srcLuma + sy * srcCw + sx];
                    v = src[srcLuma + srcCw * srcCh + sy * srcCw + sx];
                } else {
                    int i = srcLuma + sy * srcW + sx * 2;
                    u = src[i];
                    v = src[i + 1];
                }
                if (dstPlanar) {
                    dst[dstLuma + y * dstCw + x] = u;
                    dst[dstLuma + dstCw * dstCh + y * dstCw + x] = v;
                } else {
                    int i = dstLuma + y * dstW + x * 2;
                    dst[i] = u;
                    dst[i + 1] = v;
                }
            }
        }
        return 0;
    }

    /** true planar, false semi-planar, null unknown. */
    private static Boolean isPlanar(int format) {
        switch (format) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return Boolean.TRUE;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
