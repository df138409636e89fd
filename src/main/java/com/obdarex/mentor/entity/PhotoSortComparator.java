/*
 * Orders photos by sortTime, largest first; it backs JyPhoto.SORT_BY_TIME_DESC.
 */
package com.obdarex.mentor.entity;

import java.util.Comparator;

final class PhotoSortComparator implements Comparator<JyPhoto> {
    @Override
    public int compare(JyPhoto lhs, JyPhoto rhs) {
        return compareBySortTime(lhs, rhs);
    }

    public int compareBySortTime(JyPhoto lhs, JyPhoto rhs) {
        // Only the sign matters. For example, 500 against 200 gives -1, which places the first
        // photo earlier.
        long sub = lhs.getSortTime() - rhs.getSortTime();
        if (sub > 0) {
            return -1;
        } else if (sub < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
