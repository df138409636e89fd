/*
 * Subclass of ChatListBaseSoundLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListRightSoundLayout extends ChatListBaseSoundLayout {

    public ChatListRightSoundLayout(Context context) {
        super(context);
    }

    public ChatListRightSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListRightSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
