/*
 * While isLoading is set, tracks the soft keyboard through layout changes. It shows the selector
 * view when the keyboard opens, and hides it and clears both flags once the keyboard closes again.
 */
package com.obdarex.mentor.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChapterPublishActivity activity;

    KeyboardLayoutListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // height taken by the soft keyboard
        int heightDiff = activity.rootLayout.getRootView().getHeight() - activity.rootLayout.getHeight();
        if (activity.isLoading) {
            // More than 500 pixels missing from the root view counts as an open keyboard: a 1920
            // root over a 1100 layout gives 820. isDirty records that it was open, so hiding
            // happens only after a real open-then-close.
            if (heightDiff > 500) {
                activity.isDirty = true;
                activity.selectorView.setVisibility(View.VISIBLE);
            } else if (activity.isDirty) {
                activity.isDirty = false;
                activity.isLoading = false;
                activity.selectorView.setVisibility(View.GONE);
            }
        }
    }

}
