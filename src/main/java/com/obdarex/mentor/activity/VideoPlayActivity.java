/*
 * Plays one video: start() puts a serializable VideoModel in the intent, and initViews reads it
 * back and shows a VideoPlayFragmentExo built from it.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo.VideoModel;

public class VideoPlayActivity extends QJBaseActivity {

    private VideoModel model;
    private VideoPlayFragmentExo playerFragment;

    public static void start(Context context, VideoModel model) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        intent.putExtra("key_video_model", model);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_video_play);
        // The key must match the one used in start(); a missing extra gives a null model to
        // newInstance.
        model = (VideoModel) getIntent().getSerializableExtra("key_video_model");
        playerFragment = VideoPlayFragmentExo.newInstance(model);
        // Added to the back stack, but onBackPressed finishes the activity instead of popping it.
        getSupportFragmentManager().beginTransaction().replace(R.id.videoplay_container, playerFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // While the player is locked, back only shows the lock button and the screen stays open;
        // when playerFragment is null the press is ignored.
        if (playerFragment != null) {
            if (playerFragment.isLocked()) {
                playerFragment.showLockButton();
                return;
            }
            finish();
        }
    }
}
