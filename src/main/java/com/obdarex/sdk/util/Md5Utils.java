/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's contents and formats them as
 * lower-case hex. Both public methods get a fresh digest from newDigest, feed it bytes, then pass
 * the 16-byte result to toHex. Missing UTF-8 or MD5 support becomes an IllegalStateException,
 * while file read errors reach the caller as IOException.
 */
package com.obdarex.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Utils {

    /**
     * Digest of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            return toHex(newDigest().digest(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads 8 KB at a time, so a large file is never held in memory whole, and the stream is
     * closed even when a read throws.
     */
    public static String getFileMd5(File file) throws IOException {
        MessageDigest digest = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking with 0xf drops sign
            // extension, so byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
