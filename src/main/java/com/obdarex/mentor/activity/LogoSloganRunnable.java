package com.obdarex.mentor.activity;

import com.obdarex.mentor.util.LaunchUtils;

class LogoSloganRunnable implements Runnable {
    final LogoSloganActivity activity;

    LogoSloganRunnable(LogoSloganActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Leaves the slogan screen by letting LaunchUtils pick the next screen.
        LaunchUtils.launchNext(activity);
    }
}
