/*
 * Lookup table indexed by NoticeListLoader.UpdateType ordinal: 1 for refresh, 2 for load-more, and
 * 0 for any other constant.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.chapter.NoticeListLoader;

// Maps update type ordinals to switch cases
class UpdateTypeSwitchMap {
    static final int[] updateType = new int[NoticeListLoader.UpdateType.values().length];

    static {
        // A missing constant throws NoSuchFieldError, which is caught, so its slot stays 0.
        try {
            updateType[NoticeListLoader.UpdateType.UpdateType_Refresh.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateType[NoticeListLoader.UpdateType.UpdateType_LoadMore.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
