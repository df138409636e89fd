/*
 * Sorts message records by order descending, then by time descending, where time is the message's
 * creation time or, without a message, the record's timestamp. Order 3 against 1 gives -1, so the
 * order-3 record comes first; with equal order and times 50 and 80, the result is 1, so the record
 * with time 80 comes first.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

final class MessageRecordComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRecords((MessageRecord) lhs, (MessageRecord) rhs);
    }

    public int compareRecords(MessageRecord lhs, MessageRecord rhs) {
        int result = 0;

        int order = lhs.getOrder() - rhs.getOrder();

        if (order > 0) {
            result = -1;
        } else if (order < 0) {
            result = 1;
        } else {
            long lts = lhs.getMessage() != null ? lhs.getMessage().getCreateTime() : lhs.getTimestamp();
            long rts = rhs.getMessage() != null ? rhs.getMessage().getCreateTime() : rhs.getTimestamp();
            long time = (lts - rts);

            if (time > 0) {
                result = -1;
            } else if (time < 0) {
                result = 1;
            }
        }

        return result;
    }

}
