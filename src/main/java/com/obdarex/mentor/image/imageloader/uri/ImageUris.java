/*
 * Classifies image URI strings and turns relative server paths into full download URLs. A relative
 * server path is a non-empty string that is not http(s), uses no drawable, content, file or assets
 * scheme, and does not start with the top-level directory of a known device location. Only such
 * paths get a configured host prepended or resize parameters added.
 */
package com.obdarex.mentor.image.imageloader.uri;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.http.ServerConfig;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUris {

    /**
     * Matches a size suffix such as _640_480; buildResizeUrl reads width and height from the first
     * match.
     */
    public final static Pattern sizeSuffixPattern = Pattern.compile("_\\d+_\\d+");

    private static final Set<String> pathPrefixes = new HashSet<String>();

    static {
        pathPrefixes.add("/a/");
        pathPrefixes.add("/p/");
        pathPrefixes.add("/v/");
        pathPrefixes.add("/i/");
        pathPrefixes.add("/vd/");
    }

    /**
     * The external cache entry is empty when that directory is unavailable, and isInLocalDirectory
     * then skips it.
     */
    private static String[] localDirectories = new String[] {
            Environment.getExternalStorageDirectory().getAbsolutePath().toString(),
            Environment.getDataDirectory().getAbsolutePath().toString(),
            Environment.getDownloadCacheDirectory().getAbsolutePath().toString(),
            Environment.getRootDirectory().getAbsolutePath().toString(),
            MentorApplication.getContext().getFilesDir().getAbsolutePath(),
            MentorApplication.getContext().getExternalCacheDir() != null ? MentorApplication.getContext().getExternalCacheDir().getAbsolutePath() : ""
    };

    public static boolean isNotNetworkUri( String uri ){
        return !isNonLocalUri(uri);
    }


    public static boolean isLocalNonHttpUri(String uri) {
        return !isNonLocalUri(uri) && !isHttpUri(uri);
    }


    /**
     * http(s) URLs also return true here, so callers that want only relative paths also test
     * isHttpUri.
     */
    public static boolean isNonLocalUri(String uri) {
        return !TextUtils.isEmpty(uri) &&
                Scheme.ofUri(uri) != Scheme.DRAWABLE &&
                Scheme.ofUri(uri) != Scheme.CONTENT &&
                Scheme.ofUri(uri) != Scheme.FILE &&
                Scheme.ofUri(uri) != Scheme.ASSETS &&
                !isInLocalDirectory(MentorApplication.getContext(), uri);
    }

    public static boolean isInLocalDirectory(Context context, String uri) {
        if (localDirectories == null || localDirectories.length == 0) {
            return true;
        }
        for (String directory : localDirectories) {
            if (!TextUtils.isEmpty(directory)) {
                // compare only the top-level directory of each location
                int sep = directory.indexOf("/", 2);
                if (sep != -1) {
                    directory = directory.substring(0, sep);
                }
                if (uri.startsWith(directory)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHttpUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith("http://") || uri.startsWith("https://"));
    }

    public static String resizeUri(int sizeType, String inputUri) {
        String outputUri = inputUri;
        if (!isHttpUri(inputUri) && isNonLocalUri(inputUri)) {
            outputUri = buildResizeUrl(inputUri, sizeType);
        }
        return outputUri;
    }

    private static String buildResizeUrl(String uri, int sizeType) {
        StringBuilder sb = new StringBuilder();

        // Percent signs are doubled because the result becomes a String.format pattern whose only
        // specifier is the %1$s added below.
        sb.append(ServerConfig.getInstance().getImageDownloadUrl().replace("%", "%%")).append(uri.replace("%", "%%"));

        // Only 100, 300 and 650 add a resize query; any other sizeType leaves the bare URL, which
        // format just unescapes.
        switch (sizeType) {
            case 100 :
                sb.append("?imageView2/2/%1$s/100");
                break;
            case 300 :
                sb.append("?imageView2/2/%1$s/300");
                break;
            case 650 :
                sb.append("?imageView2/2/%1$s/650");
                break;
        }

        int width = 0;
        int height = 0;
        String paramName;

        // Only an int overflow in the digits can throw here. A width already parsed is kept with
        // height 0, which selects h.
        try {
            Matcher m = sizeSuffixPattern.matcher(uri);
            if (m.find()) {
                String sizeDefine = m.group().replaceFirst("_", "");
                String[] sizes = sizeDefine.split("_");
                if (sizes.length == 2) {
                    width = Integer.valueOf(sizes[0]);
                    height = Integer.valueOf(sizes[1]);
                }
            }
        } catch (Exception e) {
            // unparsable size suffix: keep what was read so far
        }

        // For example, /p/x_640_480.jpg with sizeType 300 gives the image base plus that path and
        // ?imageView2/2/h/300. A path with no size suffix leaves both values at 0 and picks w.
        paramName = width > height ? "h" : "w";
        String url = String.format(sb.toString(), paramName);
        return url;

    }

    /**
     * Prepends the other-download base to relative server paths. The two methods below do the same
     * with the image and video bases; http(s) and local URIs pass through unchanged.
     */
    public static String prefixWithAltHost(String uri) {
        if (!isHttpUri(uri) && isNonLocalUri(uri)) {
            return ServerConfig.getInstance().getOtherDownloadUrl() + uri;
        }
        return uri;
    }

    public static String prefixWithHost( String uri ){
        if (!isHttpUri(uri) && isNonLocalUri(uri)) {
            return ServerConfig.getInstance().getImageDownloadUrl() + uri;
        }
        return uri;
    }

    public static String prefixWithStaticHost(String uri) {
        if (!isHttpUri(uri) && isNonLocalUri(uri)) {
            return ServerConfig.getInstance().getVideoDownloadUrl() + uri;
        }
        return uri;
    }

    public static boolean isAssetUri( String uri ){
        if( TextUtils.isEmpty(uri) ){
            return false;
        }
        return uri.startsWith( "assets://" );
    }

    public static String drawableUri( int resId ){
        return "drawable://" + resId;
    }

    public static boolean isDrawableUri(String uri) {
        if( TextUtils.isEmpty(uri) ){
            return false;
        }
        return uri.startsWith( "drawable://" );
    }
}
