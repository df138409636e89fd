/*
 * Pairs a DataChangeKind with an optional Bundle. getMessage reads the parcelled JyMessage back
 * out of that Bundle, so the producer must store it under the same key.
 */
package com.obdarex.mentor.core.event;

import android.os.Bundle;

import com.obdarex.mentor.core.db.entity.JyMessage;

/**
 * A change in the stored messages. Recall and delete-state events carry the message in their
 * extras under "key_contents" (see MessageEvents.Factory).
 */
public class MessageEvent extends BaseEvent {

    private DataChangeKind type;
    private Bundle extras;

    public MessageEvent(DataChangeKind type) {
        this.type = type;
    }

    public DataChangeKind getType() {
        return type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Null when the event has no extras, as a pull-new-messages event has none.
     */
    public JyMessage getMessage() {
        // Also null when the bundle holds nothing under "key_contents". The cast throws if a
        // different Parcelable type was stored there.
        return extras == null ? null : (JyMessage) extras.getParcelable("key_contents");
    }
}
