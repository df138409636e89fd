/*
 * Debounced click listener built on ButterKnife's DebouncingOnClickListener; each click that
 * passes the debounce reaches doClick, which calls the activity's no-argument onClick without the
 * clicked view.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ButerKnifeClickListener extends DebouncingOnClickListener {
    final ButerKnifeActivity_ViewBinding binding;
    final ButerKnifeActivity activity;

    ButerKnifeClickListener(ButerKnifeActivity_ViewBinding binding, ButerKnifeActivity activity){
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void doClick(View v) {
        activity.onClick();
    }
}
