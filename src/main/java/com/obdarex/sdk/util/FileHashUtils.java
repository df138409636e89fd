/*
 * Both public methods feed a prefix of the file through one SHA-1 digest in sha. sha reads at most
 * the requested length in 8 KiB pieces and hex-encodes the result with Md5Utils.toHex.
 */
package com.obdarex.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests (lower-case hex) for resumable uploads: of the whole file, and of the part
 * already sent.
 */
public class FileHashUtils {

    public static String fileSha(File file) throws IOException {
        return sha(file, file.length());
    }

    /**
     * Digest of the first offset bytes of the file, i.e. the chunk the server already holds.
     */
    public static String chunkSha(File file, int offset) throws IOException {
        // An offset past the end digests the whole file, since reading stops at end of stream; an
        // offset of 0 or less digests no bytes.
        return sha(file, offset);
    }

    private static String sha(File file, long length) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long remaining = length;
            int read;
            while (remaining > 0
                    && (read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                digest.update(buffer, 0, read);
                remaining -= read;
            }
        } finally {
            in.close();
        }
        return Md5Utils.toHex(digest.digest());
    }
}
