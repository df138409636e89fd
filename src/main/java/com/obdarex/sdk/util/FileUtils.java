package com.obdarex.sdk.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers on plain path strings.
 */
public class FileUtils {

    /**
     * Characters that may not appear in a file name.
     */
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies src to dest byte for byte, replacing dest. Returns false if either file cannot be
     * opened or the copy fails part way.
     */
    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text after the last dot of the file name, without the dot and case kept ("a.GIF" gives
     * "GIF"). "" when the name has no dot.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * Length in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static void createParentDirs(String filePath) {
        new File(filePath).getParentFile().mkdirs();
    }

    public static void ensureDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything under it. Returns whether the path itself
     * was deleted, so a missing path gives false.
     */
    public static boolean deleteFile(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * True when the name could be used as a file name: not blank and free of \ / : * ? " < > |
     * and control characters.
     */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || INVALID_NAME_CHARS.indexOf(c) != -1) {
                return false;
            }
        }
        return true;
    }
}
