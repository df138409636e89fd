/*
 * Carries a list of MessageRecord rows beside the inherited code. The setter stores the given list
 * as is, with no copy and no null check.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.db.entity.MessageRecord;

import java.util.List;

/**
 * The conversations with unread messages.
 */
public class UnReadListEvent extends BaseEvent {

    private List<MessageRecord> unReads;

    public List<MessageRecord> getUnReads() {
        return unReads;
    }

    public void setUnReads(List<MessageRecord> unReads) {
        this.unReads = unReads;
    }
}
