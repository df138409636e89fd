package com.obdarex.mentor.activity;

/**
 * Clears exitRequested on HomeActivity whenever this runnable runs.
 */
class HomeResetFlagRunnable implements Runnable {
    final HomeActivity activity;

    HomeResetFlagRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitRequested = false;
    }

}
