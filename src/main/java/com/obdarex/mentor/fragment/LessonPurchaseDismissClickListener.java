/*
 * Click handler for the lesson purchase fragment that, like the close handler, only forwards each
 * click to dismissIfShowing.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class LessonPurchaseDismissClickListener implements View.OnClickListener {
    final LessonPurchaseFragment fragment;

    LessonPurchaseDismissClickListener(LessonPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
            fragment.dismissIfShowing();
    }
}
