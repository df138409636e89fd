/*
 * Logs MediaPlayer errors under the video layout's log tag. When what is MEDIA_ERROR_UNKNOWN, it
 * checks extra for the specific cause; it takes no recovery action.
 */
package com.obdarex.mentor.view;

import android.media.MediaPlayer;

import com.obdarex.mentor.util.Logger;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final CustomPictureVideoLayout videoLayout;

    VideoErrorListener(CustomPictureVideoLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.error(videoLayout.logTag,"onError MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                // Extra values other than these four log nothing, and so do what codes other than
                // the two handled here.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:// 视频已经损坏
                        Logger.error(videoLayout.logTag,"onError MEDIA_ERROR_MALFORMED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:// 读写错误
                        Logger.error(videoLayout.logTag,"onError MEDIA_ERROR_IO");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// 超时失败
                        Logger.error(videoLayout.logTag,"onError MEDIA_ERROR_TIMED_OUT");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:// 不支持的视频格式
                        Logger.error(videoLayout.logTag,"onError MEDIA_ERROR_UNSUPPORTED");
                        break;
                }
                break;
        }
        // Returning false reports the error as unhandled, so MediaPlayer then calls its
        // OnCompletionListener, if one is set.
        return false;
    }
}
