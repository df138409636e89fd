/*
 * Adds one SyncState to the result code and message it inherits from BaseEvent.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.types.TextTransformer.SyncState;

/**
 * The message sync state after a change.
 */
public class ActionEvent extends BaseEvent {

    private SyncState action;

    public void setAction(SyncState action) {
        this.action = action;
    }
}
