/*
 * Holds a single long beside the inherited code and message. Subscribers treat that long as a
 * lesson id, not a time.
 */
package com.obdarex.mentor.core.event;

/**
 * Answer to a lesson delete. The timestamp field carries the id of the deleted lesson.
 */
public class TimestampEvent extends BaseEvent {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
