/*
 * On any delivered broadcast, asks the held BalanceActivity to query the pay result again; the
 * intent's contents are not read.
 */
package com.obdarex.mentor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BalanceRefreshReceiver extends BroadcastReceiver {
    final BalanceActivity activity;

    BalanceRefreshReceiver(BalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        activity.queryPayResult();
    }

}
