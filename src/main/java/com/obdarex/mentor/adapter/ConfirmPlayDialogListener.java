/*
 * Dialog button listener that closes the dialog and then has the MentorHomeAdapter header holder
 * play its video in the given view, without storing key_mobile_net_play as
 * EnableMobileNetPlayListener does.
 */
package com.obdarex.mentor.adapter;

import android.content.DialogInterface;
import android.view.View;

class ConfirmPlayDialogListener implements DialogInterface.OnClickListener {
    final MentorHomeAdapter.MentorHomeHeaderHolder holder;
    final View videoView;

    ConfirmPlayDialogListener(MentorHomeAdapter.MentorHomeHeaderHolder holder, View videoView) {
        this.holder = holder;
        this.videoView = videoView;
    }

    /**
     * Plays this once on mobile data; the setting is left as it was.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        holder.playVideo(videoView);
    }
}
