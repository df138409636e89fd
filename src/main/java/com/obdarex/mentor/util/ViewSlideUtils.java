/*
 * Runs a vertical slide on a view to show or hide it, and keeps the view's visibility in step with
 * the animation.
 */
package com.obdarex.mentor.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewSlideUtils {

    /**
     * Slides the view down into place and shows it, or slides it up out of place and then hides it
     * (GONE), over durationMs.
     */
    public static void toggleViewAnimated(Activity activity, final View view, final boolean show, int durationMs) {
        TranslateAnimation animation;
        if (show) {
            // Made visible before the animation starts; otherwise nothing would be drawn while it
            // slides in.
            view.setVisibility(View.VISIBLE);
            // Y goes from -1 (one view height above its place) to 0, and X stays where it is.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        }
        animation.setDuration(durationMs);
        animation.setInterpolator(activity, android.R.anim.decelerate_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the end so the view stays drawn while it slides out; the
                // animation doesn't keep its end position, so without GONE the view would jump
                // back into place.
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
