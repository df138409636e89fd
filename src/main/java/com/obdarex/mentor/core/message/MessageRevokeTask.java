/*
 * Deletes or marks deleted one stored message by database id, stops tracking it as sending, and
 * posts a delete-state event.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.helper.MessageEvents;

class MessageRevokeTask implements Runnable {

    final MessageSyncManager outer;
    final long messageId;

    MessageRevokeTask(MessageSyncManager outer, long messageId) {
        this.outer = outer;
        this.messageId = messageId;
    }
    
    @Override
    public void run() {
        JyMessage message = outer.getMessageDatabase().getMessageDao().getMessageByDbId(messageId);
        // An id with no stored message does nothing and posts no event.
        if (message != null) {
            // A row in state 2 is removed outright. Other rows keep their place with the delete
            // flag set, and the in-memory copy is updated so the posted event matches.
            if (message.getMsgState() == 2) {
                outer.getMessageDatabase().getMessageDao().removeMessageById(messageId);
            } else {
                outer.getMessageDatabase().getMessageDao().setMsgDelState(messageId);
                message.setMsgDel(1);
            }
            outer.sendingMessages.remove(message.getLocalSeq());
            outer.postEvent(MessageEvents.Factory.createDelStateEvent(message));
        }
    }
}
