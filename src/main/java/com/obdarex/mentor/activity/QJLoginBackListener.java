/*
 * Click listener that finishes the profile completion activity, doing the same as the close
 * listener.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class QJLoginBackListener implements View.OnClickListener {
    final QJLoginUserCompleteInfoActivity activity;

    QJLoginBackListener(QJLoginUserCompleteInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
