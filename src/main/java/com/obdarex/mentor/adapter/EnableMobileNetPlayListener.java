/*
 * Dialog button listener for the MentorHomeAdapter header holder. Unlike
 * ConfirmPlayDialogListener, which plays only once, it also writes the mobile-data playback
 * preference, so the choice outlasts this dialog. It keeps the holder and the target video view
 * from construction.
 */
package com.obdarex.mentor.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.obdarex.mentor.core.storage.PreferenceManager;

class EnableMobileNetPlayListener implements DialogInterface.OnClickListener {
    final MentorHomeAdapter.MentorHomeHeaderHolder holder;
    final View videoView;

    EnableMobileNetPlayListener(MentorHomeAdapter.MentorHomeHeaderHolder holder, View videoView) {
        this.holder = holder;
        this.videoView = videoView;
    }

    /**
     * Saves true under key_mobile_net_play before closing the dialog and playing the intro video.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PreferenceManager.getInstance().put("key_mobile_net_play", true);
        dialogInterface.cancel();
        holder.playVideo(videoView);
    }
}
