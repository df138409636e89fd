/*
 * Click listener that finishes the SMS sending activity when its close view is tapped.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class SendSmsCloseListener implements View.OnClickListener {

    final SendSmsActivity activity;

    SendSmsCloseListener(SendSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
