/*
 * Subclass of ChatListBaseImageSoundLayout that adds no behaviour. Each of its three constructors
 * forwards its arguments unchanged to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListRightImageSoundLayout extends ChatListBaseImageSoundLayout {

    public ChatListRightImageSoundLayout(Context context) {
        super(context);
    }

    public ChatListRightImageSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListRightImageSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
