package com.obdarex.mentor.core.message;

/**
 * Marks one stored message read (is_read 1) by id on the executor thread and posts no event. Its
 * only caller, ChatListBaseSoundLayout, hands over a voice message when it is first played.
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
        outer.getMessageDatabase().getMessageDao().setMsgReadState(msgId);
    }
}
