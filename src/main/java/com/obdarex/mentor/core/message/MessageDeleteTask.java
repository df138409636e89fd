package com.obdarex.mentor.core.message;

/**
 * Deletes one stored message by id on the executor thread and posts no event.
 */
class MessageDeleteTask implements Runnable {

    final MessageSyncManager outer;
    final long msgId;
    
    MessageDeleteTask(MessageSyncManager outer, long msgId) {
        this.outer = outer;
        this.msgId = msgId;
    }
    
    @Override
    public void run() {
        outer.getMessageDatabase().getMessageStore().deleteMessage(msgId);
    }
}
