/*
 * When run, scrolls the home RecyclerView to position 1 through the activity's scrollToPosition
 * helper.
 */
package com.obdarex.mentor.activity;

class HomeScrollRunnable implements Runnable {
    final HomeActivity activity;

    HomeScrollRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollToPosition(activity.mRecyclerView, 1);
    }

}
