/*
 * When the content field gains focus, clears isLoading and hides the selector view, which also
 * stops KeyboardLayoutListener from reacting; losing focus does nothing.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class PublishContentFocusListener implements View.OnFocusChangeListener {
    final ChapterPublishActivity activity;

    PublishContentFocusListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.isLoading = false;
            activity.selectorView.setVisibility(View.GONE);
        }
    }

}
