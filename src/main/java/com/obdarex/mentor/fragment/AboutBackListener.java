/*
 * Closes the host activity when the about screen's back control is clicked, ending that screen
 * along with its fragment.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 关于事件回调
 */
class AboutBackListener implements View.OnClickListener {

    /**
     * The about fragment whose host activity is finished on click.
     */
    final AboutFragment owner;

    AboutBackListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hostActivity.finish();
    }
}
