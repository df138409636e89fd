/*
 * One instance is made per menu item; each wraps the caller's listener.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

/**
 * Closes the chat menu, then passes the tapped item on.
 */
class ChatMenuItemClickListener implements View.OnClickListener {
    final ChatMenuPopupWindow popup;
    final View.OnClickListener itemClickListener;

    ChatMenuItemClickListener(ChatMenuPopupWindow popup, View.OnClickListener itemClickListener) {
        this.popup = popup;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the menu is already closed when the caller's listener runs,
        // including when that listener opens another window.
        popup.dismiss();
        itemClickListener.onClick(v);
    }
}
