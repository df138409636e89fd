/*
 * Orders Post drafts by publish time, newest first: for times 200 and 100, compareRanks returns -1
 * and places the 200 draft ahead. The method compares the two times directly instead of
 * subtracting them.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.http.entity.mentor.Post;

import java.util.Comparator;

class ChapterRankComparator implements Comparator {

    final ChapterCacheManager cacheManager;

    ChapterRankComparator(ChapterCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRanks((Post) lhs, (Post) rhs);
    }

    public int compareRanks(Post lhs, Post rhs) {
        if (lhs.getPublishTime() < rhs.getPublishTime()) {
            return 1;
        } else if (lhs.getPublishTime() == rhs.getPublishTime()) {
            return 0;
        } else {
            return -1;
        }
    }

}
