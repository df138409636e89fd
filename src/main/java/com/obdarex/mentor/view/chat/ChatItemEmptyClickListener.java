/*
 * Holds the row's ChatListBaseItemLayout and handles each click by doing nothing.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

/**
 * Click listener of the other person's avatar. It takes the tap and does nothing with it, so the
 * tap doesn't fall through to the row.
 */
class ChatItemEmptyClickListener implements View.OnClickListener {
    final ChatListBaseItemLayout layout;

    ChatItemEmptyClickListener(ChatListBaseItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
    }
}
