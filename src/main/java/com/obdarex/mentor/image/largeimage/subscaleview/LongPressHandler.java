/*
 * Handles the delayed long-press message: message 1 resets the touch count, binds the view's
 * long-click listener around performLongClick and then restores with null; every message is
 * reported handled.
 */
package com.obdarex.mentor.image.largeimage.subscaleview;

import android.os.Handler;
import android.os.Message;

class LongPressHandler implements Handler.Callback {
    final SubsamplingScaleImageView view;

    LongPressHandler(SubsamplingScaleImageView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            if (view.longClickListener != null) {
                view.touchCount = 0;
                SubsamplingScaleImageView.bindLongClickListener(view, view.longClickListener);
                view.performLongClick();
                SubsamplingScaleImageView.restoreLongClickListener(view, null);
            }
        }
        return true;
    }
}
