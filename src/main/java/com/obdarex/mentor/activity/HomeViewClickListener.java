/*
 * Click handler for a bound home view. ButterKnife's DebouncingOnClickListener ignores rapid
 * repeat clicks, then doClick passes the clicked view to onViewClick.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeViewClickListener extends DebouncingOnClickListener {
    final HomeActivity_ViewBinding binding;
    final HomeActivity activity;

    HomeViewClickListener(HomeActivity_ViewBinding binding, HomeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClick(view);
    }

}
