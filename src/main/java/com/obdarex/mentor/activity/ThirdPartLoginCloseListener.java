/*
 * Click listener that finishes the third-party login activity when close is tapped.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class ThirdPartLoginCloseListener implements View.OnClickListener{
    final ThirdPartLoginActivity activity;

    ThirdPartLoginCloseListener(ThirdPartLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
