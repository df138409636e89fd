/*
 * Overrides no handleMessage, so only posted Runnables do anything through it. It keeps a
 * reference to its row's ChatListBaseSoundLayout.
 */
package com.obdarex.mentor.view.chat;

import android.os.Handler;

/**
 * Handler of a voice-message row, on the thread that built the row. It keeps the row it belongs
 * to; the row sends it no messages of its own.
 */
class ChatSoundHandler extends Handler {
    final ChatListBaseSoundLayout layout;

    ChatSoundHandler(ChatListBaseSoundLayout layout) {
        this.layout = layout;
    }
}
