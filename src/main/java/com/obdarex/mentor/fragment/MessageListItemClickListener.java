/*
 * Item click handler for the message list that opens a chat for the tapped message, passing its
 * title, source type, cover URL and local path to ChatActivity.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdarex.mentor.activity.ChatActivity;
import com.obdarex.mentor.core.db.entity.MessageRecord;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;

    MessageListItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows below the header count are headers and are ignored; for example, with 1 header,
        // position 3 maps to unreadMessages index 2.
        if(position >= fragment.listView.getHeaderViewsCount()) {
            MessageRecord message = fragment.unreadMessages.get(position - fragment.listView.getHeaderViewsCount());
            ChatActivity.startChatWithType(fragment.hostActivity, message.getTitle(), message.getSourceType(), message.getCoverUrl(), message.getLocalPath());
        }
    }
}
