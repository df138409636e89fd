/*
 * Subclass of ChatListBaseTextLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListLeftTextLayout extends ChatListBaseTextLayout {

    public ChatListLeftTextLayout(Context context) {
        super(context);
    }

    public ChatListLeftTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLeftTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
