/*
 * Debounced ButterKnife click listener that hands each accepted click to the profile completion
 * activity's onConfirm; the debounce keeps a rapid double tap from confirming twice.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class QJLoginConfirmClickListener extends DebouncingOnClickListener {
    final QJLoginUserCompleteInfoActivity_ViewBinding binding;
    final QJLoginUserCompleteInfoActivity activity;

    QJLoginConfirmClickListener(QJLoginUserCompleteInfoActivity_ViewBinding binding, QJLoginUserCompleteInfoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void doClick(View v) {
        activity.onConfirm();
    }
}
