/*
 * Runs after the chapter is saved. It deletes the local draft keyed by the cover URL and requests
 * a fresh lesson list for the logged-in user. It then hides the error tips, dismisses the progress
 * dialog and shows a success toast whose dismissal finishes the activity.
 */
package com.obdarex.mentor.activity;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.CustomToast;

class PublishSuccessTask implements Runnable {
    final PublishUploadListener owner;

    PublishSuccessTask(PublishUploadListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        // The cover URL bound from the draft is the key of the cached draft. An empty one means
        // there is no draft to delete.
        if (!TextUtils.isEmpty(owner.activity.chapterEntity.getCoverUrl())) {
            ChapterCacheManager.getInstance().deleteChapter(owner.activity.chapterEntity.getCoverUrl());
        }
        LessonManager.getInstance().requestLessonList(LoginUserDataSource.getInstance().getUid());
        owner.activity.errorTipsLayout.setVisibility(View.GONE);
        if (owner.activity.publishDialog != null) {
            owner.activity.publishDialog.dismiss();
        }
        // Finishing is deferred to the toast's dismiss callback, so the screen stays up for the
        // toast's duration.
        new CustomToast.Builder(owner.activity.activity).setIcon(CommonUtils.getDrawable2(owner.activity.activity, R.mipmap.i_duigou_72)).
                setMessage(CommonUtils.getAppString(R.string.chapter_publish_result_success))
                .setDuration(1000)
                .setDismissCallback(new PublishSuccessDialogCallback(this))
                .build().show();
    }
}
