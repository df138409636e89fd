/*
 * Accepts only files whose names start with the chapter_ prefix that
 * ChapterCacheManager.createFileName gives every draft, so other files in the draft directory are
 * skipped.
 */
package com.obdarex.mentor.core.chapter;

import java.io.File;
import java.io.FileFilter;

class ChapterFileFilter implements FileFilter {

    final ChapterCacheManager cacheManager;

    ChapterFileFilter(ChapterCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        return name.startsWith("chapter" + "_");
    }

}
