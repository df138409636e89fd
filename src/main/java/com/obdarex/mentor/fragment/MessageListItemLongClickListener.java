/*
 * Long-press handler for the message list that shows an option popup anchored at the pressed row
 * for that row's message.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdarex.mentor.view.MessageOptionPopup;

class MessageListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageListFragment fragment;

    MessageListItemLongClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(position >= fragment.listView.getHeaderViewsCount()) {
            // The popup is created on the first long press and kept in the fragment's
            // loadingDialog2 for reuse.
            if (fragment.loadingDialog2 == null)
                fragment.loadingDialog2 = new MessageOptionPopup(fragment.hostActivity);
            fragment.loadingDialog2.showAt(view, fragment.unreadMessages.get(position - fragment.listView.getHeaderViewsCount()));
        }
        // Returns true even for header rows, so every long press is consumed and no click follows
        // it.
        return true;
    }
}
