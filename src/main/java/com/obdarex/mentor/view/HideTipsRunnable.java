/*
 * Cancels whatever animation the layout is running, then starts the layout's hide animation and
 * sets it GONE.
 */
package com.obdarex.mentor.view;

/**
 * Ends a tip of TopTipsLayout: the banner slides back up and is hidden.
 */
class HideTipsRunnable implements Runnable {
    final TopTipsLayout layout;

    HideTipsRunnable(TopTipsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.clearAnimation();
        layout.startAnimation(layout.hideAnimation);
        layout.setVisibility(TopTipsLayout.GONE);
    }
}
