/*
 * Broadcast receiver bound to one lesson purchase fragment; every broadcast it receives, whatever
 * the intent holds, makes the fragment query the payment result.
 */
package com.obdarex.mentor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LessonPurchaseReceiver extends BroadcastReceiver {
    final LessonPurchaseFragment fragment;

    LessonPurchaseReceiver(LessonPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            fragment.queryPayResult();
    }
}
