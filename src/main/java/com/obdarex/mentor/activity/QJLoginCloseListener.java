/*
 * Click listener that finishes the profile completion activity outright, with no check on the data
 * entered.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class QJLoginCloseListener implements View.OnClickListener {
    final QJLoginUserCompleteInfoActivity activity;

    QJLoginCloseListener(QJLoginUserCompleteInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
