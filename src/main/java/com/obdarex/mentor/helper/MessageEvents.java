/*
 * Creates the MessageEvent objects that announce message data changes. Recall and delete-state
 * events carry the affected JyMessage as a parcelable in their extras, and the pull-new-messages
 * event carries no extras.
 */
package com.obdarex.mentor.helper;

import android.os.Bundle;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.event.DataChangeKind;
import com.obdarex.mentor.core.event.MessageEvent;

public class MessageEvents {
    
    public static class Factory {
        public static MessageEvent createRecallEvent(JyMessage msg) {
            MessageEvent ev = new MessageEvent(DataChangeKind.DataChangeType_Msg_Reverate);
            Bundle b = new Bundle();
            // Receivers read the message back under this key, which both recall and delete-state
            // events use.
            b.putParcelable("key_contents", msg);
            ev.setExtras(b);            
            return ev;
        }
        
        public static MessageEvent createDelStateEvent(JyMessage msg) {
            MessageEvent ev = new MessageEvent(DataChangeKind.DataChangeType_Msg_DelState);
            Bundle b = new Bundle();
            b.putParcelable("key_contents", msg);
            ev.setExtras(b);
            return ev;
        }
        
        public static MessageEvent createPullNewMsgsEvent() {
            MessageEvent ev = new MessageEvent(DataChangeKind.DataChangeType_Msg_PullNewMsgs);
            return ev;
        }
    }
}
