/*
 * Confirm click handler that, once both checks pass, returns the trimmed input as the
 * text_input_content extra with RESULT_OK and closes the activity.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.view.View;

class TextInputConfirmListener implements View.OnClickListener {
    final TextInputActivity activity;

    TextInputConfirmListener(TextInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Because && short-circuits, validateInput runs only when refreshFinishButton returns
        // true.
        boolean success = activity.refreshFinishButton() && activity.validateInput();
        if (success) {
            String text = activity.mEtInput.getText().toString().trim();
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("text_input_content", text));
            activity.finish();
        }
    }
}
