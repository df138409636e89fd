/*
 * Describes an HLS stream to the player: it parses the playlist url string into a Uri and passes
 * it to ExoPlayerWrapper.MediaSource with the context and the user agent.
 */
package com.obdarex.mentor.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * An HLS stream (an .m3u8 playlist), given as the playlist's url.
 */
public class HlsMediaSource extends ExoPlayerWrapper.MediaSource {

    public HlsMediaSource(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
