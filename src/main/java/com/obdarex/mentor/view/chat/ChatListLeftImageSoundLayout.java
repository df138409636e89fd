/*
 * Subclass of ChatListBaseImageSoundLayout that adds no behaviour. Each of its three constructors
 * forwards its arguments unchanged to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListLeftImageSoundLayout extends ChatListBaseImageSoundLayout {

    public ChatListLeftImageSoundLayout(Context context) {
        super(context);
    }

    public ChatListLeftImageSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLeftImageSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
