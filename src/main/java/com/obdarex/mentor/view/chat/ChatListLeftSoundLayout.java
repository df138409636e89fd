/*
 * Subclass of ChatListBaseSoundLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListLeftSoundLayout extends ChatListBaseSoundLayout {

    public ChatListLeftSoundLayout(Context context) {
        super(context);
    }

    public ChatListLeftSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLeftSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
