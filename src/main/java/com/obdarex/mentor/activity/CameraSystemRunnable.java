/*
 * Runnable that passes the camera activity's filePath to AlbumSaver.saveToAlbum; the path is read
 * when run executes, not when the runnable is built.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.util.AlbumSaver;

class CameraSystemRunnable implements Runnable {
    final CameraSystemActivity activity;

    CameraSystemRunnable(CameraSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlbumSaver.saveToAlbum(activity.filePath);
    }
}
