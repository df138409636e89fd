/*
 * Describes a plain media file to the player: it passes the context, the user agent and the uri
 * unchanged to ExoPlayerWrapper.MediaSource and adds nothing of its own.
 */
package com.obdarex.mentor.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * A plain media file (mp4 and the like), local or remote, read from start to end.
 */
public class ExtractorMediaSource extends ExoPlayerWrapper.MediaSource {

    public ExtractorMediaSource(Context context, String userAgent, Uri uri) {
        super(context, userAgent, uri);
    }
}
