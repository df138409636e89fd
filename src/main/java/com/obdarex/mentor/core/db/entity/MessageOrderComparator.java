/*
 * Orders messages by serverSeq when both have one and by local id when either serverSeq is -1. For
 * example, A with serverSeq -1 and id 10 against B with serverSeq 3 and id 8 compares the ids, so
 * A sorts after B. Only the sign of the difference is returned.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

final class MessageOrderComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareMessageOrder((JyMessage) obj1,
                (JyMessage) obj2);
    }

    public int compareMessageOrder(JyMessage msg1,
            JyMessage msg2) {
        double diff = 0;
        if (msg1.getServerSeq() == -1 || msg2.getServerSeq() == -1) {
            diff = msg1.id - msg2.id;
        } else {
            diff = msg1.serverSeq - msg2.serverSeq;
        }
        if (diff > 0) {
            return 1;
        }
        if (diff == 0) {
            return 0;
        }
        return -1;
    }
}
