/*
 * Reads the row's itemActionListener, clickView and message at the moment of the press, so it
 * always follows the message the row is bound to now.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

/**
 * A long press on a message's body asks the item action listener for the message menu, anchored
 * at the body.
 */
class ChatItemLongClickListener implements View.OnLongClickListener {
    final ChatListBaseItemLayout layout;

    ChatItemLongClickListener(ChatListBaseItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        if (layout.itemActionListener != null) {
            layout.itemActionListener.onItemAction(v, layout.clickView, layout.message);
        }
        // True even with no action listener, so the press is consumed and no click follows it.
        return true;
    }
}
