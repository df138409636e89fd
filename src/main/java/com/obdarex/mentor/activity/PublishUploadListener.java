/*
 * Receives ChapterPublisher callbacks and re-posts each one through runOnUiThread as a small task.
 * That way every dialog update, success step and failure step happens on the main thread. Each
 * task keeps this listener as its owner to reach the activity.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.http.chapterpublish.ChapterPublisher;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;

class PublishUploadListener implements ChapterPublisher.PublishCallback {
    final ChapterPublishActivity activity;
    PublishUploadListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemCount(final int total)
    {
        // The total from onItemCount is forwarded as the dialog's progress value.
        activity.runOnUiThread(new UploadProgressTask(this,total));
    }

    @Override
    public void onItemAdded(final ChapterPublisher.ItemPosition result)
    {
        activity.runOnUiThread(new UploadStatusTask(this,result));
    }

    @Override
    public void onChapterSaved(Lesson lesson)
    {
        activity.runOnUiThread(new PublishSuccessTask(this));
    }

    @Override
    public void onError(final String message)
    {
        activity.runOnUiThread(new PublishFailTask(this,message));

    }
}
