package com.obdarex.mentor.activity;

/**
 * Clears exitRequested on QJMainNewActivity whenever this runnable runs.
 */
class HomeResetFlagRunnable implements Runnable {
    final QJMainNewActivity activity;

    HomeResetFlagRunnable(QJMainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitRequested = false;
    }

}
