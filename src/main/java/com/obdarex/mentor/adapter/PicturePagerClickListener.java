/*
 * A tap on the zoomable image calls onToggled(false) on the adapter's visibility listener and then
 * onRefresh on its callback, skipping either one that is null.
 */
package com.obdarex.mentor.adapter;

import android.view.View;

class PicturePagerClickListener implements View.OnClickListener {
    final PicturePagerAdapter adapter;

    PicturePagerClickListener(PicturePagerAdapter adapter) {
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
