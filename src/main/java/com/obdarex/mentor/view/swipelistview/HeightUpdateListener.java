/*
 * Applies each frame of a ValueAnimator to one view's height by writing the animated value into
 * the held layout params and setting them back on the view.
 */
package com.obdarex.mentor.view.swipelistview;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeListView2 swipeListView;
    final ViewGroup.LayoutParams layoutParams;
    final View view;

    HeightUpdateListener(final SwipeListView2 parent, final ViewGroup.LayoutParams layoutParams, final View view) {
        this.swipeListView = parent;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The animated value must be an Integer, as from an int animator; any other type throws
        // ClassCastException here.
        this.layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        this.view.setLayoutParams(this.layoutParams);
    }
}
