/*
 * Subclass of ChatListBasePhizLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListRightPhizLayout extends ChatListBasePhizLayout {

    public ChatListRightPhizLayout(Context context) {
        super(context);
    }

    public ChatListRightPhizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListRightPhizLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
