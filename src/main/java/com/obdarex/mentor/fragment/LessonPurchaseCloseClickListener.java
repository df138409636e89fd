/*
 * Close button handler for the lesson purchase fragment; each click asks the fragment to dismiss
 * itself through dismissIfShowing.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class LessonPurchaseCloseClickListener implements View.OnClickListener {
    final LessonPurchaseFragment fragment;

    LessonPurchaseCloseClickListener(LessonPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissIfShowing();
    }
}
