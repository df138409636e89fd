/*
 * Passes a tapped share row and the ChannelItem at its stored position to the adapter's
 * itemClickListener, or does nothing when none is set. The item is read from the list at tap time.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    final ShareDialogAdapter adapter;
    final int position;

    ShareItemClickListener(ShareDialogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, adapter.items.get(position));
        }
    }
}
