/*
 * Does the same as PublishContentFocusListener: gaining focus clears isLoading and hides the
 * selector view, and losing focus changes nothing.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class PublishFocusListener implements View.OnFocusChangeListener {
    final ChapterPublishActivity activity;

    PublishFocusListener(ChapterPublishActivity activity) {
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
