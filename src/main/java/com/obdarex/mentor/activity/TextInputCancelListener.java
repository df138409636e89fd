/*
 * Click listener that closes the text input activity with finish and sets no result here.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class TextInputCancelListener implements View.OnClickListener {
    final TextInputActivity activity;

    TextInputCancelListener(TextInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
