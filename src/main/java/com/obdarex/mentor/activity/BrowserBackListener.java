/*
 * Routes a click on its view to the browser activity's onBackPressed, so the button acts like the
 * system back key.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class BrowserBackListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserBackListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
