/*
 * Orders messages by display time, oldest first, using only the sign of the difference: display
 * times 5 and 3 give 1, so the message with time 3 sorts first.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

final class JyMessageTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMessages((JyMessage) lhs, (JyMessage) rhs);
    }

    public int compareMessages(JyMessage lhs, JyMessage rhs) {
        int result = 0;

        long time = (lhs.getDisplayTime() - rhs.getDisplayTime());

        if (time > 0) {
            result = 1;
        } else if (time < 0) {
            result = -1;
        }

        return result;
    }

}
