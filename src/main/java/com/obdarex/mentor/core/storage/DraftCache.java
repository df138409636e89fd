/*
 * Keeps unsaved draft text in memory, with chapter and course drafts in two separate maps keyed by
 * id. Nothing is written to disk, so drafts last only as long as the process.
 */
package com.obdarex.mentor.core.storage;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

public class DraftCache {
    private static DraftCache instance;
    protected String TAG = getClass().getSimpleName();

    private LongSparseArray<String> chapterDrafts = new LongSparseArray<>();
    private LongSparseArray<String> courseDrafts = new LongSparseArray<>();

    private DraftCache() {
    }

    public static DraftCache getInstance() {
        synchronized (DraftCache.class) {
            if (instance == null) {
                instance = new DraftCache();
            }
        }
        return instance;
    }

    public void putChapterDraft(long cid, String text) {
        // Putting null or empty text removes the draft, so an empty draft is never stored.
        if (!TextUtils.isEmpty(text)) {
            chapterDrafts.put(cid, text);
        } else {
            chapterDrafts.remove(cid);
        }
    }

    public void putCourseDraft(long cid, String text) {
        if (!TextUtils.isEmpty(text)) {
            courseDrafts.put(cid, text);
        } else {
            courseDrafts.remove(cid);
        }
    }

    public String getChapterDraft(long cid) {
        // Returns null for an id with no draft.
        return chapterDrafts.indexOfKey(cid) > -1 ? chapterDrafts.get(cid) : null;
    }

    public String getCourseDraft(long cid) {
        return courseDrafts.indexOfKey(cid) > -1 ? courseDrafts.get(cid) : null;
    }
}
