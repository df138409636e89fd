/*
 * Does the same forwarding as HomeViewClickListener for a second bound view; both reach
 * onViewClick, which receives the clicked View to act on.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeViewClickListenerTwo extends DebouncingOnClickListener {
    final HomeActivity_ViewBinding binding;
    final HomeActivity activity;

    HomeViewClickListenerTwo(HomeActivity_ViewBinding binding, HomeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClick(view);
    }

}
