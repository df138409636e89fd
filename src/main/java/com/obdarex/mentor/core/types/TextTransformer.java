/*
 * Holds a sync-state enum and two small helpers: one turns a null id into an empty string, and the
 * other classifies a path as gif or not.
 */
package com.obdarex.mentor.core.types;

import android.text.TextUtils;

import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.sdk.util.FileUtils;

public class TextTransformer {

    public enum SyncState {
        State_DisConnect,
        State_Connecting,
        State_Syncing,
        State_Synced
    }

    /**
     * The session id of a message: its raw to_id text, or "" where it has none.
     */
    public static String transform(String id) {
        return id == null ? "" : id;
    }

    /**
     * Returns 2 for a gif, 0 for any other non-empty path, and -1 for null or empty.
     */
    public static int detectMediaType(String path) {
        if (!TextUtils.isEmpty(path)){
            if (ImageUris.isNonLocalUri(path)){
                // Both checks are case-sensitive, so a.GIF returns 0.
                return path.endsWith(".gif")?2:0;
            }else{
                String suffix = FileUtils.getFileExtension(path);
                return (TextUtils.isEmpty(suffix)||!suffix.equals("gif"))?0:2;
            }
        }
        return -1;
    }
}
