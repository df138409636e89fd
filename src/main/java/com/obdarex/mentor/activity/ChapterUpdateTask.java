/*
 * Applies an incremental chapter update on the detail screen. It rebinds the header with the
 * lesson and lets the adapter apply the change at the given position. For an add, it schedules
 * ScrollToBottomTask, which reaches the activity through this object.
 */
package com.obdarex.mentor.activity;

import android.os.Handler;

import com.obdarex.mentor.core.chapter.ChapterUpdatePresenter;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;

import java.util.List;

class ChapterUpdateTask implements Runnable {

    final ChapterDetailActivity activity;
    final Lesson detail;
    final List chapters;
    final ChapterUpdatePresenter.UpdateSubType updateType;
    final int position;
    ChapterUpdateTask(ChapterDetailActivity activity, Lesson detail, List chapters, ChapterUpdatePresenter.UpdateSubType updateType, int position) {
        this.activity = activity;
        this.detail = detail;
        this.chapters = chapters;
        this.updateType = updateType;
        this.position = position;
    }

    @Override
    public void run() {
        activity.headView.bindData(detail);
        activity.adapter.updateChapters(chapters, updateType, position);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread. The scroll to the new bottom runs 300 ms later, not immediately.
        if (ChapterUpdatePresenter.UpdateSubType.UpdateSubType_Add == updateType) {
            // delay
            new Handler().postDelayed(new ScrollToBottomTask(this), 300);
        }
    }
}
