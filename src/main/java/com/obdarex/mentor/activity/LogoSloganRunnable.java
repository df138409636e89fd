package com.obdarex.mentor.activity;

import com.obdarex.mentor.util.LaunchUtils;

class LogoSloganRunnable implements Runnable {
    final LogoSloganActivity activity;

    LogoSloganRunnable(LogoSloganActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Creates the home-screen shortcut (first run only, see showShortcutIfNeeded).
        LaunchUtils.launchNext(activity);
    }
}
