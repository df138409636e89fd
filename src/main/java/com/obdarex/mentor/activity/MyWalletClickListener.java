/*
 * Click listener that calls the wallet activity's goBack on any click, whichever view was tapped.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class MyWalletClickListener implements View.OnClickListener {
    final MyWalletActivity activity;

    MyWalletClickListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goBack();
    }
}
