/*
 * Handles a click in the lesson purchase fragment by opening the balance screen from its activity,
 * logging a buy_for_charge analytics event, and then dismissing the fragment.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.activity.BalanceActivity;
import com.obdarex.mentor.analytics.Analytics;

class BuyForChargeClickListener implements View.OnClickListener {
    final LessonPurchaseFragment fragment;

    BuyForChargeClickListener(LessonPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BalanceActivity.start(fragment.activity);
        Analytics.logEvent("buy_for_charge");
        fragment.dismiss();
    }
}
