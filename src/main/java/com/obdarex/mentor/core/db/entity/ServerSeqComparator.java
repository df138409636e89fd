/*
 * Orders messages by ascending serverSeq, read straight from the field. Only the sign of the
 * difference is returned, so serverSeq 12 against 5 gives 1. Unknown values of -1 sort before
 * every known sequence.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

final class ServerSeqComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareServerSeq((JyMessage) obj1,
                (JyMessage) obj2);
    }

    public int compareServerSeq(JyMessage msg1,
            JyMessage msg2) {
        double diff = msg1.serverSeq - msg2.serverSeq;
        if (diff > 0) {
            return 1;
        }
        if (diff == 0) {
            return 0;
        }
        return -1;
    }
}
