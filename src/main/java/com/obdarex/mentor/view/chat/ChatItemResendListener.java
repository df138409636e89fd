/*
 * Hands the row's current message to the MessageSyncManager singleton's sendMessage.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

import com.obdarex.mentor.core.message.MessageSyncManager;

/**
 * Tapping the failed mark of a message sends the stored message again.
 */
class ChatItemResendListener implements View.OnClickListener {
    final ChatListBaseItemLayout layout;

    ChatItemResendListener(ChatListBaseItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // layout.message is read on each tap, so a reused row resends the message it shows at that
        // moment.
        MessageSyncManager.getInstance().sendMessage(layout.message);
    }
}
