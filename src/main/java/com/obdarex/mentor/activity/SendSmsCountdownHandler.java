/*
 * Handler that runs one tick of the SMS code countdown per message, showing the seconds left and
 * keeping the button disabled until the count runs out.
 */
package com.obdarex.mentor.activity;

import android.os.Handler;
import android.os.Message;

import com.obdarex.mentor.R;

class SendSmsCountdownHandler extends Handler{
    final SendSmsActivity activity;

    SendSmsCountdownHandler(SendSmsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(final Message msg) {
        // The count drops before it is checked: from 60, the first tick shows 59s, and at 1 the
        // next tick reaches 0 and ends the countdown.
        activity.expires--;
        if(activity.expires > 0) {
            activity.getCodeView.setText(activity.expires + "s");
            activity.getCodeView.setEnabled(false);
            if(activity.expires == 50) {
            }
        }else {
            activity.getCodeView.setText(R.string.sendsms_getcode_no_recevice);
            activity.getCodeView.setEnabled(true);
            // The count is reset to 60 for the next countdown before the timer is stopped.
            activity.expires = 60;
            activity.cancelTimer();
        }
    }
}
