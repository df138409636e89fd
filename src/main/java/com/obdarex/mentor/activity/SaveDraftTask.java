/*
 * Deletes one cached draft, keyed by its cover URL, then reloads the remaining drafts and posts
 * them as a DraftData event.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.message.EventBusHolder;

class SaveDraftTask implements Runnable {
    final ChapterDraftActivity activity;
    final Post draft;
    SaveDraftTask(ChapterDraftActivity activity, Post draft) {
        this.activity = activity;
        this.draft = draft;
    }

    @Override
    public void run() {
        // The delete runs before the reload, so the posted list no longer contains this draft.
        ChapterCacheManager.getInstance().deleteChapter(draft.getCoverUrl());
        ChapterDraftActivity.DraftData data = activity.new DraftData();
        data.setItems(ChapterCacheManager.getInstance().loadAllChapters());
        EventBusHolder.getBus().post(data);
    }
}
