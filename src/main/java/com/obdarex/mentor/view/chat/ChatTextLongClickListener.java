/*
 * Works like ChatItemLongClickListener for text rows: a long press calls
 * itemActionListener.onItemAction with the text view, the row's clickView and its current message.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

/**
 * The text view of a text message takes long presses itself (it handles links), so it passes them
 * on as a long press on the message body: the item action listener is asked for the menu.
 */
class ChatTextLongClickListener implements View.OnLongClickListener {
    final ChatListBaseTextLayout layout;

    ChatTextLongClickListener(ChatListBaseTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        if (layout.itemActionListener != null) {
            layout.itemActionListener.onItemAction(v, layout.clickView, layout.message);
        }
        // Always true, even with no listener, so the press counts as handled and no click follows
        // it.
        return true;
    }
}
