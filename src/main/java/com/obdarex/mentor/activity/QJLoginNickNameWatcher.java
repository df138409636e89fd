/*
 * Text watcher on the nickname field that notifies the profile completion activity after each
 * edit; only onTextChanged acts, and the before and after hooks are empty.
 */
package com.obdarex.mentor.activity;

import android.text.Editable;
import android.text.TextWatcher;

class QJLoginNickNameWatcher implements TextWatcher {
    final QJLoginUserCompleteInfoActivity_ViewBinding binding;
    final QJLoginUserCompleteInfoActivity activity;

    QJLoginNickNameWatcher(QJLoginUserCompleteInfoActivity_ViewBinding binding, QJLoginUserCompleteInfoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs once per change, whether text is typed or deleted; no text or range is passed, so
        // the activity learns only that a change happened.
        activity.onNickNameEditTxtChanged();
    }
}
