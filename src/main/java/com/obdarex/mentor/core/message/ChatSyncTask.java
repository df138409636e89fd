package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.event.UploadEvent;

/**
 * Hands an upload result to handleUploadResult on the thread running this task.
 */
class ChatSyncTask implements Runnable {

    final MessageSyncManager outer;
    final UploadEvent event;
    
    ChatSyncTask(MessageSyncManager outer, UploadEvent event) {
        this.outer = outer;
        this.event = event;
    }
    
    @Override
    public void run() {
        outer.handleUploadResult(event);
    }

}
