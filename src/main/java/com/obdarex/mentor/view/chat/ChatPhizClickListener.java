/*
 * Builds a one-entry list from the row message's image URL and opens PhotoViewActivity on it.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

import com.obdarex.mentor.activity.PhotoViewActivity;

import java.util.ArrayList;

/**
 * Tapping a sticker opens it full screen, from its remote URL.
 */
class ChatPhizClickListener implements View.OnClickListener {
    final ChatListBasePhizLayout layout;

    ChatPhizClickListener(ChatListBasePhizLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> files = new ArrayList<>();
        files.add(layout.message.getImageUrl());
        // Index 0 selects the only entry. The context comes from the tapped view, so this listener
        // keeps no activity reference.
        PhotoViewActivity.start(v.getContext(), files, 0);
    }
}
