/*
 * Checks the trimmed feedback text against the activity's length limits before submitting; out of
 * range, it shows a toast naming the limits and stops.
 */
package com.obdarex.mentor.activity;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.util.ToastUtils;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.mEtInput.getText().toString().trim();
        // Both bounds are inclusive: with minLength 5 and maxLength 200, a 5-character entry
        // passes and a 4-character one is rejected.
        if (TextUtils.isEmpty(content) || content.length() < activity.minLength || content.length() > activity.maxLength) {
            // With a minLength of 0 the message names only the maximum; the isEmpty check still
            // rejects blank input.
            if (activity.minLength > 0) {
                ToastUtils.showToast("最少输入" + activity.minLength + "个字，最多输入" + activity.maxLength + "个字");
            } else {
                ToastUtils.showToast("最多输入" + activity.maxLength + "个字");
            }
            return;
        }
        activity.submitFeedback();
    }

}
