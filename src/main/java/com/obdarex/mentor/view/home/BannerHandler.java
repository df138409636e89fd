/*
 * Drives the banner auto-advance on the looper it is given. A message with what 1 carries the
 * current page in arg1, and handling it scrolls the layout's currentPager one page further.
 */
package com.obdarex.mentor.view.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BannerHandler extends Handler {

    final HomeBannerItemLayout layout;

    BannerHandler(HomeBannerItemLayout layout, Looper looper) {
        super(looper);
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // No wrap-around: the target is simply the reported page plus one.
                int index = msg.arg1 + 1;
                layout.currentPager.smoothScrollToPosition(index);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
