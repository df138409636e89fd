/*
 * Runs on the UI thread, posted by PictureSmallLoadTask, and hands a loaded photo page to the
 * fragment's adapter together with the fragment's current source fields.
 */
package com.obdarex.mentor.fragment;

import java.util.List;

class PictureSmallResultTask implements Runnable {

    final PictureSmallLoadTask task;
    final List photos;

    PictureSmallResultTask(PictureSmallLoadTask task, List photos) {
        this.task = task;
        this.photos = photos;
    }

    @Override
    public void run() {
        // The page is dropped when the adapter does not exist yet.
        if (task.owner.adapter != null) {
            // The source id, name and type are read when this task runs, not when the page was
            // fetched.
            task.owner.adapter.setPhotos(photos, task.owner.sourceId, task.owner.sourceName, task.owner.sourceType);
        }
    }
}
