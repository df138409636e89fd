/*
 * When the animation ends, hides the player's preview image and clears its bitmap, so the view no
 * longer holds the preview; start and repeat events are ignored.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.view.animation.Animation;

class VideoPlayAnimationListener implements Animation.AnimationListener {
  final VideoPlayFragmentExo player;

  VideoPlayAnimationListener(final VideoPlayFragmentExo player) {
    this.player = player;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    player.previewImage.setVisibility(View.GONE);
    // Clearing the bitmap as well as hiding the view drops the view's reference to the preview
    // image.
    player.previewImage.setImageBitmap(null);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
