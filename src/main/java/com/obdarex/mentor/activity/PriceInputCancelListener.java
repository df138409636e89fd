/*
 * Click listener that closes the price input activity with finish and sets no result here.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class PriceInputCancelListener implements View.OnClickListener {
    final PriceInputActivity activity;

    PriceInputCancelListener(PriceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
