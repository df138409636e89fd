/*
 * Confirm click handler that checks the price input and, when both checks pass, returns the number
 * to the caller as the price_input_price extra with RESULT_OK, then closes.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.view.View;

class PriceInputConfirmListener implements View.OnClickListener {
    final PriceInputActivity activity;

    PriceInputConfirmListener(PriceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Because && short-circuits, validateInput runs only when updateTitleStyle returns true.
        boolean success = activity.updateTitleStyle() && activity.validateInput();
        if (success) {
            // This parse depends on the checks above; text such as " 12.5 " is trimmed and becomes
            // 12.5.
            float price = Float.valueOf(activity.mEtInput.getText().toString().trim());
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("price_input_price", price));
            activity.finish();
        }
    }
}
