/*
 * Posted by TipPopup.show on the tip's content view, and runs once the tip's duration is over.
 */
package com.obdarex.mentor.view;

/**
 * Hides a TipPopup when its time is up. A tip whose window is already gone (dismissed by its owner,
 * or closed with its activity) is left as it is.
 */
class TipHideRunnable implements Runnable {
    final TipPopup popup;

    TipHideRunnable(TipPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        // A null token means the content view is no longer attached to a window, so there is
        // nothing to dismiss.
        if (popup.getContentView().getWindowToken() != null) {
            popup.dismiss();
        }
    }
}
