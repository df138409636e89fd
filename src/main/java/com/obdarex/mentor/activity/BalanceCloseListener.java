/*
 * Closes the screen by finishing the Activity held in the BalanceActivity object's activity field.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class BalanceCloseListener implements View.OnClickListener {
    final BalanceActivity activity;

    BalanceCloseListener(BalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.activity.finish();
    }

}
