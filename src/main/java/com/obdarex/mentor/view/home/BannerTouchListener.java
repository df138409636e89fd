/*
 * Stops the surrounding pull-to-refresh layout from reacting while a finger drags across the
 * banner pager, and re-enables it for every other touch action. Returning false leaves the event
 * to the pager itself.
 */
package com.obdarex.mentor.view.home;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

    final HomeBannerItemLayout layout;

    BannerTouchListener(HomeBannerItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Requires setRefreshLayout to have been called on the layout before any touch
                // arrives.
                layout.refreshLayout.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                layout.refreshLayout.setEnabled(true);
                break;
            // DOWN, CANCEL and all other actions re-enable refresh, so only an ongoing MOVE keeps
            // it off.
            default:
                layout.refreshLayout.setEnabled(true);
                break;
        }
        return false;
    }
}
