/*
 * Orders messages by ascending localSeq, read straight from the package-private field. Only the
 * sign of the difference is returned, so localSeq 4 against 9 gives -1, and equal values give 0.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

final class LocalSeqComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLocalSeq((JyMessage) obj1,
                (JyMessage) obj2);
    }

    public int compareLocalSeq(JyMessage msg1,
            JyMessage msg2) {
        long diff = msg1.localSeq - msg2.localSeq;
        if (diff > 0) {
            return 1;
        }
        if (diff == 0) {
            return 0;
        }
        return -1;
    }
}
