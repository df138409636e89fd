/*
 * Handles the video controller's playback callbacks: starting playback hides the play layout and
 * the first-play button, pausing hides the loading indicator and shows the continue tip.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.exoplayer.VideoControllerView;

/**
 * 播放控制回调
 */
class VideoPlayControllerListener implements VideoControllerView.PlaybackListener {
  final VideoPlayFragmentExo fragment;

  VideoPlayControllerListener(final VideoPlayFragmentExo fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgress(final int progress) {
  }

  @Override
  public void onStart() {
    fragment.playLayout.setVisibility(View.GONE);
    fragment.firstPlayButton.setVisibility(View.GONE);
  }

  @Override
  public void onPause() {
    // Loading is hidden first so the continue tip is not shown on top of a spinner.
    fragment.hideLoading();
    fragment.showContinueTip();
  }
}
