/*
 * Touch listener that returns true for every event, so the view consumes all touches and neither
 * its own touch handling nor its parents ever receive them.
 */
package com.obdarex.mentor.fragment;

import android.view.MotionEvent;
import android.view.View;

class PictureBigTouchListener implements View.OnTouchListener {
    final PictureBigFragment fragment;

    PictureBigTouchListener(PictureBigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
