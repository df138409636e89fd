/*
 * Reloads all cached chapter drafts and posts them as a DraftData event on the shared bus, so
 * subscribers can refresh the draft list.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.message.EventBusHolder;

class RefreshDraftTask implements Runnable {
    final ChapterDraftActivity activity;
    RefreshDraftTask(ChapterDraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // DraftData is an inner class, so it has to be built from the activity instance.
        ChapterDraftActivity.DraftData data = activity.new DraftData();
        data.setItems(ChapterCacheManager.getInstance().loadAllChapters());
        EventBusHolder.getBus().post(data);
    }
}
