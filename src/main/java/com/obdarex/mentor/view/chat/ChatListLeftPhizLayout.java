/*
 * Subclass of ChatListBasePhizLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListLeftPhizLayout extends ChatListBasePhizLayout {

    public ChatListLeftPhizLayout(Context context) {
        super(context);
    }

    public ChatListLeftPhizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLeftPhizLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
