/*
 * Maps media URLs to cache file paths named by the MD5 of the URL, in audio, video and image
 * subfolders of one cache root chosen at class load. The root is the external cache directory when
 * external storage is mounted and that directory is available, otherwise the internal cache
 * directory. Every path call also ensures its subfolder exists. A null or empty URL is returned
 * unchanged instead of a path.
 */
package com.obdarex.mentor.core.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.Md5Utils;

import java.io.File;

public class AppPaths {
    /**
     * Public and not final, so it can be replaced after class load; the path methods read it on
     * every call.
     */
    public static File cacheRoot;

    static {
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            cacheRoot = MentorApplication.getInstance().getExternalCacheDir();
            // getExternalCacheDir can return null even when the state reads mounted, so that case
            // also falls back to internal storage.
            if (cacheRoot == null || TextUtils.isEmpty(cacheRoot.getPath())) {
                cacheRoot = MentorApplication.getInstance().getCacheDir();
            }
        } else {
            cacheRoot = MentorApplication.getInstance().getCacheDir();
        }
    }

    public static String audioPath(String url) {
        String path = url;
        if (!TextUtils.isEmpty(path)) {
            String audioDir = audioDir();
            final String md5 = Md5Utils.md5(path);
            // The same URL always gives the same file name, so repeated downloads of one URL land
            // on one file.
            File file = new File(audioDir, md5);
            return file.getAbsolutePath();
        }
        return path;
    }

    public static String audioDir() {
        // The returned path ends in a separator and the folder is ensured on each call, so callers
        // may append a name directly.
        String path = new File(cacheRoot, "audio").getAbsolutePath() + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    public static String videoPath(String url) {
        String path = url;
        if (!TextUtils.isEmpty(path)) {
            String videoDir = videoDir();
            final String md5 = Md5Utils.md5(path);
            File file = new File(videoDir, md5);
            return file.getAbsolutePath();
        }
        return path;
    }

    public static String videoDir() {
        String path = new File(cacheRoot, "video").getAbsolutePath() + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    public static String imagePath(String url) {
        String path = url;
        if (!TextUtils.isEmpty(path)) {
            String imageDir = imageDir();
            final String md5 = Md5Utils.md5(path);
            File file = new File(imageDir, md5);
            return file.getAbsolutePath();
        }
        return path;
    }

    public static String imageDir() {
        String path = new File(cacheRoot, "image").getAbsolutePath() + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    public static String resizedImagePath(String url, int tag) {
        String path = url;
        if (!TextUtils.isEmpty(path)) {
            String imageDir = imageDir();
            // Remote URLs get the tag in the hash key, so each tag gets its own file: a URL with
            // tag 2 hashes the URL followed by _2. Local paths ignore the tag and map to the same
            // file as imagePath.
            if (ImageUris.isNonLocalUri(path)) {
                StringBuilder keyBuffer = new StringBuilder();
                keyBuffer.append(path).append("_").append(tag);
                File file = new File(imageDir, Md5Utils.md5(keyBuffer.toString()));
                keyBuffer.setLength(0);
                return file.getAbsolutePath();
            } else {
                File file = new File(imageDir, Md5Utils.md5(path));
                return file.getAbsolutePath();
            }
        }
        return path;
    }
}
