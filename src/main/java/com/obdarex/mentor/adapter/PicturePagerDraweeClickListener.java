/*
 * A tap on the GIF drawee calls onToggled(false) on the adapter's visibility listener and then
 * onRefresh on its callback, in that order, skipping any that is null.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

class PicturePagerDraweeClickListener implements View.OnClickListener {
    final PicturePagerAdapter adapter;

    PicturePagerDraweeClickListener(PicturePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.visibilityListener != null) {
            adapter.visibilityListener.onToggled(false);
        }

        if (adapter.callback != null) {
            adapter.callback.onRefresh();
        }
    }
}
