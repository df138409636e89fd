/*
 * Timer task that posts a message with what = 1 to the activity's handler, so each tick runs on
 * the handler's thread and not on the timer's.
 */
package com.obdarex.mentor.activity;

import android.os.Message;

import java.util.TimerTask;

class SendSmsCountdownTask extends TimerTask {

    final SendSmsActivity activity;

    SendSmsCountdownTask(SendSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
